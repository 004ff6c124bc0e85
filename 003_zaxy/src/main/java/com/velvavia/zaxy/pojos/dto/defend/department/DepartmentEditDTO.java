/*
 * Department edit payload: validation requires a non-empty name, while id and remark are optional.
 */
package com.velvavia.zaxy.pojos.dto.defend.department;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DepartmentEditDTO {
    private String id;

    @NotEmpty(message = "请输入部门名称")
    private String name;

    private String remark;
}
