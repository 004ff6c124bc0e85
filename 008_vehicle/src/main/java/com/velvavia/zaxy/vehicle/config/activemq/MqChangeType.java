/*
 * String labels for the kinds of change a message can describe; every constant's value equals its
 * own name, so the label that travels with a message reads the same as the identifier.
 */
package com.velvavia.zaxy.vehicle.config.activemq;

/**
 * Interface fields are implicitly public static final, so these behave as compile-time constants.
 */
public interface MqChangeType {
    // 车辆用户信息变更
    String CHANGE_VEHICLE_USER_INFO = "CHANGE_VEHICLE_USER_INFO";
    // 车辆信息变更
    String CHANGE_VEHICLE_INFO = "CHANGE_VEHICLE_INFO";
    // 变更车牌
    String CHANGE_VEHICLE_EXAMINE_CHANGE = "CHANGE_VEHICLE_EXAMINE_CHANGE";
    // 任务审批变更车牌
    String CHANGE_VEHICLE_EXAMINE_CHANGE_TASK = "CHANGE_VEHICLE_EXAMINE_CHANGE_TASK";
    // 续展
    String CHANGE_VEHICLE_EXAMINE_RENEWAL = "CHANGE_VEHICLE_EXAMINE_RENEWAL";
    // 注销
    String CHANGE_VEHICLE_STATUS = "CHANGE_VEHICLE_STATUS";
    // 车辆临时属性变更
    String CHANGE_VEHICLE_TEMPORARY_INFO = "CHANGE_VEHICLE_TEMPORARY_INFO";
    // 车辆分类变更
    String CHANGE_VEHICLE_TYPE = "CHANGE_VEHICLE_TYPE";
    // 添加记录
    String ADD_VEHICLE_USER_RECORD = "ADD_VEHICLE_USER_RECORD";
}
