/*
 * Request body that sets a seriousness id on incidents; the ids and seriousness id must be
 * non-empty, while the remark is optional.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class SeriousnessSetDTO {
    @NotEmpty(message = "请选择事件")
    private String incidentIds;

    @NotEmpty(message = "请选择预警类型")
    private String seriousnessId;

    private String seriousnessRemark;

}
