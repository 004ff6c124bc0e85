/*
 * Role list filter: type must be non-empty, and isSystem is an optional filter.
 */
package com.velvavia.zaxy.pojos.dto.user.role;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class RoleListDTO {
    private Integer isSystem;

    @NotEmpty(message = "请选择角色类型")
    private String type;
}
