/*
 * Names the JMS queues used for change messages, and each value equals its constant's name.
 */
package com.velvavia.zaxy.unvehicle.config.activemq;

/**
 * <p>
 * 描述：消息队列目的地
 * </p>
 */
public interface MqDestination {

    /**
     * A queue with no dedicated change category; its value is the literal name, like the others.
     */
    String QUEUE_DEFAULT = "QUEUE_DEFAULT";

    /**
     * 车辆信息变更消息队列
     */
    String QUEUE_VEHICLE_CHANGE = "QUEUE_VEHICLE_CHANGE";

    /**
     * 临时车信息变更消息队列
     */
    String QUEUE_VEHICLE_TEMPORARY_CHANGE = "QUEUE_VEHICLE_TEMPORARY_CHANGE";

    /**
     * 车主用户记录维护消息队列
     */
    String QUEUE_VEHICLE_USER_RECORD = "QUEUE_VEHICLE_USER_RECORD";

    /**
     * 非车主用户记录维护消息队列
     */
    String QUEUE_UNVEHICLE_USER_RECORD = "QUEUE_UNVEHICLE_USER_RECORD";
}
