/*
 * Carries a student's upgrade request: the vehicle to migrate is required, while the attachment
 * and reason are optional free text.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 提交升学更新申请.
 */
@ApiModel("升学更新-提交申请")
@Data
public class UpgradeApplyDTO {

    /**
     * Validation rejects null or empty strings, but a whitespace-only value passes.
     */
    @NotEmpty(message = "请选择要迁移的本科阶段车辆")
    @ApiModelProperty("vm_user_vehicle.id")
    private String sourceVehicleId;

    @ApiModelProperty("附件 URL 或 JSON 数组字符串(录取通知书等)")
    private String attachment;

    @ApiModelProperty("申请理由")
    private String reason;
}
