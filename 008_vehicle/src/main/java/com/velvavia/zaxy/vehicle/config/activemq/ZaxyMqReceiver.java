/*
 * Consumes QUEUE_DEFAULT through Spring JMS and only logs each String payload together with the
 * queue name.
 */
package com.velvavia.zaxy.vehicle.config.activemq;

import cn.hutool.log.LogFactory;

import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class ZaxyMqReceiver {

    @JmsListener(destination = MqDestination.QUEUE_DEFAULT)
    public void receiveMessage(String message) {
        LogFactory.get().info("Received message from " + MqDestination.QUEUE_DEFAULT + ": " + message);
    }
}
