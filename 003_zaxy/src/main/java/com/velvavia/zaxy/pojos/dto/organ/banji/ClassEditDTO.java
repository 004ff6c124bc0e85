/*
 * Class edit payload built on the shared organ fields; validation requires a non-empty name and
 * the parent major's number in parentNo.
 */
package com.velvavia.zaxy.pojos.dto.organ.banji;

import com.velvavia.zaxy.pojos.dto.organ.OrganEditDTO;
import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClassEditDTO extends OrganEditDTO {
    @NotEmpty(message = "请输入班级名称")
    private String name;

    @NotEmpty(message = "请选择专业")
    private String parentNo;
}
