package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 回访情况表: one step of the incident system's progress for an alarm record.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_alarm_callback")
public class ZaxyAlarmCallback extends DaoBase {
    // 报警记录id
    private String sourceId;
    // 事件系统中的流程节点id
    private String flowId;
    private String status;
    private String date;
    private String judgeName;
    private String judgeUserName;
    private String judgeRemark;
}
