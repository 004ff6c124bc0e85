/*
 * Page row of a user's personal data and avatar, carrying no id.
 */
package com.velvavia.zaxy.pojos.vo.user;

import lombok.Data;

@Data
public class UserPageVo {
    private String name;

    private String sex;

    private String phone;

    private String idcard;

    private String avatar;
}
