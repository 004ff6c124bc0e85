/*
 * Person row with id, name, number and phone, plus the organisation and person type it is grouped
 * under.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 统计下钻: 人员
 */
@Data
public class UserDetailVo {
    private String userId;
    private String name;
    private String no;
    private String phone;
    private String orgType;
    private String orgName;
    private String personType;
}
