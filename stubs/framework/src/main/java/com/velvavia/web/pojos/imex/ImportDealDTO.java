// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.pojos.imex;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/** Stand-in for the missing shared framework: an import run: the handler's action and the uploaded file's URL. */
@Data
public class ImportDealDTO {
    @NotBlank(message = "请选择导入类型")
    private String action;
    @NotBlank(message = "请选择导入文件")
    private String file;
}
