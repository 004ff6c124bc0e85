/*
 * Major edit payload built on the shared organ fields; validation requires a non-empty name and
 * the parent college's number in parentNo.
 */
package com.velvavia.zaxy.pojos.dto.organ.major;

import com.velvavia.zaxy.pojos.dto.organ.OrganEditDTO;
import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MajorEditDTO extends OrganEditDTO {
    @NotEmpty(message = "请输入专业名称")
    private String name;

    @NotEmpty(message = "请选择学院")
    private String parentNo;
}
