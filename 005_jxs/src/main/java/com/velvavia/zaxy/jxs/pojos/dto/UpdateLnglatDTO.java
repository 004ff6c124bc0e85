/*
 * Input that sets one lnglat string on every listed device id; an empty or missing id list fails
 * validation with the select-a-device message.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * 更新经纬度
 */
@Data
public class UpdateLnglatDTO {

    @NotEmpty(message = "请选择设备")
    private List<String> id;

    private String lnglat;
}
