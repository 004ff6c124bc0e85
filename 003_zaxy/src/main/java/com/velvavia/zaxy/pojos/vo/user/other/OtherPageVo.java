/*
 * Page row of a user with number, name, sex, phone and id card, all strings.
 */
package com.velvavia.zaxy.pojos.vo.user.other;

import lombok.Data;

@Data
public class OtherPageVo {
    private String id;

    private String no;

    private String name;

    private String sex;

    private String phone;

    private String idcard;
}
