/*
 * Queue names shared by senders and @JmsListener annotations; every value equals its constant's
 * name.
 */
package com.velvavia.zaxy.vehicle.config.activemq;

public interface MqDestination {
    // 默认消息队列
    String QUEUE_DEFAULT = "QUEUE_DEFAULT";
    // 车辆信息变更消息队列
    String QUEUE_VEHICLE_CHANGE = "QUEUE_VEHICLE_CHANGE";
    // 车辆临时表信息变更消息队列
    String QUEUE_VEHICLE_TEMPORARY_CHANGE = "QUEUE_VEHICLE_TEMPORARY_CHANGE";
    // 用户车辆变更记录表信息变更消息队列
    String QUEUE_VEHICLE_USER_RECORD = "QUEUE_VEHICLE_USER_RECORD";
}
