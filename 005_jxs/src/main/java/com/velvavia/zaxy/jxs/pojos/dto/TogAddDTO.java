/*
 * Request to link several devices at once.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * 批量关联设备
 */
@Data
public class TogAddDTO {

    /**
     * Must be a non-empty list when the DTO is validated.
     */
    @NotEmpty(message = "请选择设备")
    private List<String> indexCode;

    /**
     * Also required to be non-empty; these are the devices to link to.
     */
    @NotEmpty(message = "请选择关联设备")
    private List<String> relevancyIndexCode;

    /**
     * Names for the linked devices.
     */
    private List<String> relevancyIndexCodeName;

    private List<String> lnglat;

    /**
     * Device type of the link.
     */
    private String type;
}
