/*
 * Carries a plate-change request: vehicle id, new and old plate, and a remark, each rejected by
 * bean validation when null or empty.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 变更车牌DTO
 */
@Data
public class ChangeCarNoDTO {
    @NotEmpty(message = "车辆ID不能为空")
    private String id;
    @NotEmpty(message = "新车牌不能为空")
    private String newCarNo;
    @NotEmpty(message = "原车牌不能为空")
    private String oldCarNo;
    @NotEmpty(message = "说明不能为空")
    private String changeCarNoRemark;
}
