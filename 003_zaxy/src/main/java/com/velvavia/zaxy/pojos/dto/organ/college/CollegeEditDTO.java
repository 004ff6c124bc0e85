/*
 * College edit payload built on the shared organ fields; validation requires a non-empty name and
 * a non-null type, while sort and the enabled flag stay optional.
 */
package com.velvavia.zaxy.pojos.dto.organ.college;

import com.velvavia.zaxy.pojos.dto.organ.OrganEditDTO;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CollegeEditDTO extends OrganEditDTO {
    @NotEmpty(message = "请输入学院名称")
    private String name;

    @NotNull(message = "请选择类型")
    private Integer type;
}
