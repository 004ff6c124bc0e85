/*
 * Admin audit decision on one application; only id and auditStatus carry validation annotations.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 管理端审核 DTO.
 */
@ApiModel("升学更新-管理端审核")
@Data
public class UpgradeAuditDTO {

    @NotEmpty(message = "id 必填")
    @ApiModelProperty("申请单 id")
    private String id;

    /**
     * Any non-empty string passes validation, because nothing in this class checks for the
     * approved/refuse values.
     */
    @NotEmpty(message = "auditStatus 必填")
    @ApiModelProperty("审核结果：approved/refuse")
    private String auditStatus;

    @ApiModelProperty("审核备注；refuse 时必填")
    private String auditRemark;

    @ApiModelProperty("研究生入学年份后 2 位（study 分支可手填，覆盖 og_user_student 的自动同步）")
    private String nextGrade;
}
