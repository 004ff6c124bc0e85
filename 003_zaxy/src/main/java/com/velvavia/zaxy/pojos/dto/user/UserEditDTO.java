/*
 * User edit payload whose only validated field is a non-empty name; id, number, sex, phone, ID
 * card and avatar may be left out, and sex is sent as text.
 */
package com.velvavia.zaxy.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UserEditDTO {
    private String id;

    /**
     * 学工号
     */
    private String no;

    /**
     * 姓名
     */
    @NotEmpty(message = "请输入姓名")
    private String name;

    /**
     * 性别 1 男 0 女 2 未知
     */
    private String sex;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 身份证号
     */
    private String idcard;

    /**
     * 头像
     */
    private String avatar;
}
