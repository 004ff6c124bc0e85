/*
 * One body both creates and edits an alarm: with no id a record is created, and with an id that
 * record is edited. In the tests a set disposeId sends the record to handle.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 报警记录表单类 (manager edit, phone intake and silent alarm)
 */
@Data
public class RecordAddDTO {
    private String id;
    // 报警主题、二级主题及其事件类型编号
    private String topic0;
    /**
     * Sent on to the incident system as typeNo, as the ledger test checks.
     */
    private String topic0No;
    private String topic;
    private String topicNo;
    private String content;
    private String address;
    private String lnglat;
    // 处置组
    private String disposeId;
    // 报警人
    private String userId;
    private String name;
    private String no;
    private String phone;
    private String avatar;
    private String sex;
    private String roleName;
    private String campusName;
    private String departmentName;
    private String className;
    private String grade;
    // 来源、方式、座机
    private String source;
    private String manner;
    private String landLine;
    private Integer isBlacklist;
}
