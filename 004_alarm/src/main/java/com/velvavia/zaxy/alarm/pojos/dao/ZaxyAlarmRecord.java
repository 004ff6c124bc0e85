/*
 * MyBatis-Plus entity for one alarm in zaxy_alarm_record. The row keeps its own copy of the
 * reporter's profile fields, plus the topics, place and intake channel. It also holds progress,
 * any recording with its transcript, and the reporter's appraisal.
 */
package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 报警记录信息表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_alarm_record")
public class ZaxyAlarmRecord extends DaoBase {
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
    private String gradeLevel;
    // 报警主题、二级主题、内容
    private String topic0;
    private String topic;
    private String content;
    private String address;
    private String lnglat;
    // 来源、方式、座机
    private String source;
    private String manner;
    private String landLine;
    /**
     * Set to 1 by a blacklist add. In the tests, such records then drop out of the ledger list and
     * show in the blacklist record list.
     */
    private Integer isBlacklist;
    // 状态
    private String status;
    private String statusName;
    private Date commitTime;
    private String policeTime;
    private String result;
    private String mistakeReason;
    /**
     * Inserted as 0 by the tests. A listen request puts the record in its campus audit queue, and
     * an audit affirm then sets it to 2.
     */
    private Integer listen;
    // 录音
    private String recording;
    private String recordingId;
    private String recordingContent;
    // 评价
    private String appraise;
    private String appraiseLevel;
    private String appraiseContent;
}
