/*
 * Eligibility check result for an upgrade, with the failure reason and the count of candidate
 * vehicles.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 升学更新资格校验结果.
 */
@ApiModel("升学更新资格校验结果")
@Data
public class UpgradeQualifyVO {

    /**
     * This is a boxed Boolean, so an unset value is null rather than false.
     */
    @ApiModelProperty("是否符合条件")
    private Boolean qualified;

    @ApiModelProperty("不符合时的原因；符合时为空")
    private String reason;

    @ApiModelProperty("本科阶段候选车辆数")
    private Integer candidateVehicleCount;

    @ApiModelProperty("当前角色：student/study")
    private String currentRoleId;
}
