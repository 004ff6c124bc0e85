/*
 * Basic user details: number, name, sex, phone and role id, all held as strings.
 */
package com.velvavia.zaxy.pojos.vo.user;

import lombok.Data;

@Data
public class UserBaseInfoVo {
    private String id;

    private String no;

    private String name;

    private String sex;

    private String phone;

    private String roleId;
}
