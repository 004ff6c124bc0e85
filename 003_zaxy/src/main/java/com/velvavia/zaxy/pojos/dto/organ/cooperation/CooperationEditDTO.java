/*
 * Cooperation unit edit payload: the name must be non-empty, while id, remark and the enabled flag
 * are optional.
 */
package com.velvavia.zaxy.pojos.dto.organ.cooperation;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CooperationEditDTO {
    private String id;

    @NotEmpty(message = "请输入合作单位名称")
    private String name;

    private String remark;

    private Integer isUsed;
}
