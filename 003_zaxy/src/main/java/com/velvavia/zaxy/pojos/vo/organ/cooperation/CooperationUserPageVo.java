/*
 * Page row of one member of a cooperation unit, tying the member's user id to the unit's number.
 */
package com.velvavia.zaxy.pojos.vo.organ.cooperation;

import lombok.Data;

@Data
public class CooperationUserPageVo {
    private String id;

    private String userId;

    private String cooperationNo;

    private String name;

    private String sex;

    private String phone;
}
