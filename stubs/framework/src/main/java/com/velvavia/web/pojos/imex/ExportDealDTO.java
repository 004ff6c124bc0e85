// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.pojos.imex;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import javax.validation.constraints.NotBlank;

/** Stand-in for the missing shared framework: an export run: the handler's action and the list's query. */
@Data
public class ExportDealDTO {
    @NotBlank(message = "请选择导出类型")
    private String action;
    private JSONObject params = new JSONObject();
}
