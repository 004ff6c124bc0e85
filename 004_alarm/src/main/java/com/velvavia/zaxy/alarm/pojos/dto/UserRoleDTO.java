/*
 * Role edit form; the tests send everything but id.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 用户角色表单类
 */
@Data
public class UserRoleDTO {
    private String id;
    private String userId;
    private String campusNo;
    private String campusName;
    private String role;
}
