/*
 * MyBatis-Plus entity tying a user id to a campus and a role string. Here sex is an Integer, while
 * alarm records store sex as a String.
 */
package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户角色信息表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_user_role")
public class ZaxyUserRole extends DaoBase {
    private String userId;
    private String name;
    private String phone;
    private String avatar;
    private Integer sex;
    private String campusNo;
    private String campusName;
    private String role;
}
