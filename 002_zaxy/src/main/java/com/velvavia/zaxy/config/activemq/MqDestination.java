/*
 * Names the queue that ZaxyMqReceiver listens on for vehicle changes.
 */
package com.velvavia.zaxy.config.activemq;

public interface MqDestination {
    /**
     * 车辆变更队列
     */
    String QUEUE_VEHICLE_CHANGE = "QUEUE_VEHICLE_CHANGE";
}
