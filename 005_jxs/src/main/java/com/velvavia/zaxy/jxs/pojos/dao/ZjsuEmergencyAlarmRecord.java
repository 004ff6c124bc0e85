package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 紧急报警事件记录
 */
@TableName("zjsu_emergency_alarm_record")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuEmergencyAlarmRecord extends DaoBase implements Serializable {

    //事件源名称
    private String srcName;
    //区域名称
    private String regionName;
    //事件源类型 defence防区 subSys子系统
    private String srcType;
    //事件类型
    private String eventType;
    //状态 0瞬时 1开始 2停止 3事件脉冲 4事件联动结果更新
    private String status;
    //结束时间
    private String endTime;
}
