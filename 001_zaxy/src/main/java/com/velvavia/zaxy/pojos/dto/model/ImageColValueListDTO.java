/*
 * Asks for the values of one required statistic column. params is a free-form fastjson JSONObject.
 */
package com.velvavia.zaxy.pojos.dto.model;

import com.alibaba.fastjson.JSONObject;
import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class ImageColValueListDTO {

    private JSONObject params;

    @NotEmpty(message = "需要统计列")
    private String col;
}
