package com.velvavia.zaxy.pojos.dto.defend.user;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The defend record id travels in id; the user fields are copied into the user edit.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserEditDTO extends com.velvavia.zaxy.pojos.dto.user.UserEditDTO {
    /**
     * 部门编号
     */
    private String departmentNo;

    /**
     * 岗位id
     */
    private String jobId;
}
