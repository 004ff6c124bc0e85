/*
 * Input for editing a device's links: validation requires a non-blank indexCode and a non-empty
 * relevancyIndexCode list, while the name list, lnglat and type are not checked.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * 编辑设备关联
 */
@Data
public class TogEditDTO {

    @NotBlank(message = "请选择设备")
    private String indexCode;

    @NotEmpty(message = "请选择关联设备")
    private List<String> relevancyIndexCode;

    private List<String> relevancyIndexCodeName;

    private List<String> lnglat;

    private String type;
}
