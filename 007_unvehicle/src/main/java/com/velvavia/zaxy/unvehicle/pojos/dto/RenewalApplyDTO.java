/*
 * Holds a vehicle renewal request; validation rejects an empty vehicleId or reason, while
 * attachment may be left empty.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

@Data
public class RenewalApplyDTO {

    /**
     * 车辆id
     */
    @NotEmpty(message = "请选择车辆")
    private String vehicleId;

    /**
     * 原因
     */
    @NotEmpty(message = "请填写原因")
    private String reason;

    /**
     * 附件
     */
    private String attachment;
}
