/*
 * Request body that pairs the inherited id with a required recycle audit status and an optional
 * remark; equals/hashCode ignore the inherited id.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.IdDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆回收审核状态DTO
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class IdStatusDTO extends IdDTO {
    @NotEmpty(message = "车辆回收审核状态不能为空")
    private String recycleAuditStatus;
    /**
     * No constraint here, so the remark may be null.
     */
    private String recycleAuditRemark;
}
