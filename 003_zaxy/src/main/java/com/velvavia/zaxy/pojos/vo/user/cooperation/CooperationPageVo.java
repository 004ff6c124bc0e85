/*
 * Page row of a cooperation person: id, name, sex and phone.
 */
package com.velvavia.zaxy.pojos.vo.user.cooperation;

import lombok.Data;

@Data
public class CooperationPageVo {
    private String id;

    private String name;

    private String sex;

    private String phone;
}
