/*
 * Request body that pairs the inherited id with a required recycle audit remark; Lombok writes the
 * accessors, and equals/hashCode compare only the remark, not the inherited id.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.IdDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆回收审核说明DTO
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class IdRemarkDTO extends IdDTO {
    @NotEmpty(message = "车辆回收审核说明不能为空")
    private String recycleAuditRemark;
}
