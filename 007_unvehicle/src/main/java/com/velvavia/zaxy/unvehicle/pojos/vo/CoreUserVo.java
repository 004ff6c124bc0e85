/*
 * User view that combines personal fields with role id/name and department number/name pairs, all
 * as Strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class CoreUserVo {
    private String id;
    private String no;
    private String name;
    private String phone;
    private String sex;
    private String idcard;
    private String roleId;
    private String roleName;
    private String departmentNo;
    private String departmentName;
}
