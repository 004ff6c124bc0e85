/*
 * MyBatis-Plus entity for rows of zaxy_alarm_blacklist. lastTime is marked exist = false, so it
 * maps to no column, and inserts and updates skip it.
 */
package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 黑名单情况表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_alarm_blacklist")
public class ZaxyAlarmBlacklist extends DaoBase {
    private String name;
    private String no;
    private String phone;
    // 最近一次报警时间
    @TableField(exist = false)
    private Date lastTime;
}
