/*
 * Listens on the default queue and logs each text message it receives; nothing is sent back.
 */
package com.velvavia.zaxy.unvehicle.config.activemq;

import cn.hutool.log.LogFactory;

import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class ZaxyMqReceiver {

    /**
     * Only logs the text. The destination matches MqDestination.QUEUE_DEFAULT.
     */
    @JmsListener(destination = "QUEUE_DEFAULT")
    public void receiveMessage(String message) {
        LogFactory.get().info("Received message from QUEUE_DEFAULT: " + message);
    }
}
