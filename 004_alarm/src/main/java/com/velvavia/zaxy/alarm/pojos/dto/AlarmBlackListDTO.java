package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 加入黑名单表单类; id is the alarm record being blacklisted.
 */
@Data
public class AlarmBlackListDTO {
    private String id;
    private String name;
    private String no;
    private String phone;
}
