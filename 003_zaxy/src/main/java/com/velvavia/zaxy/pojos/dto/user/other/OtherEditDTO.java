/*
 * Adds a password to the inherited user edit fields, which keep their non-empty name check.
 */
package com.velvavia.zaxy.pojos.dto.user.other;

import com.velvavia.zaxy.pojos.dto.user.UserEditDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OtherEditDTO extends UserEditDTO {
    /**
     * 密码，为空时不修改
     */
    private String password;
}
