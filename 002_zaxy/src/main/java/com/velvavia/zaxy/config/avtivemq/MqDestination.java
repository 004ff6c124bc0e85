package com.velvavia.zaxy.config.avtivemq;

/**
 * Queue that ZaxyMqReceiver listens on.
 */
public interface MqDestination {
    /**
     * 车辆变更队列
     */
    String QUEUE_VEHICLE_CHANGE = "QUEUE_VEHICLE_CHANGE";
}
