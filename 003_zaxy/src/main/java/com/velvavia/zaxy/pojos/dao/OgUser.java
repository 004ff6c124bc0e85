package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 用户表
 */
@Data
@TableName("og_user")
@EqualsAndHashCode(callSuper = true)
public class OgUser extends DaoBase {

    /**
     * 学工号
     */
    @TableField("no")
    private String no;

    /**
     * 姓名
     */
    @TableField("name")
    private String name;

    /**
     * 性别 1 男 0 女 2 未知
     */
    @TableField("sex")
    private Integer sex;

    /**
     * 手机号
     */
    @TableField("phone")
    private String phone;

    /**
     * 身份证号
     */
    @TableField("idcard")
    private String idcard;

    /**
     * 头像
     */
    @TableField("avatar")
    private String avatar;

    /**
     * 角色id
     */
    @TableField("role_id")
    private String roleId;

    /**
     * 密码
     */
    @TableField("password")
    private String password;
}
