/*
 * Puts text messages on a JMS destination through Spring's JmsTemplate: plain strings go as they
 * are, an MqMessage is serialized to JSON with fastjson, and a collection is sent as one message
 * per element.
 */
package com.velvavia.zaxy.vehicle.config.activemq;

import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

@Component
public class ZaxyMqSender {

    @Autowired
    private JmsTemplate jmsTemplate;

    public void sendMessage(String destination, String message) {
        jmsTemplate.send(destination, session -> session.createTextMessage(message));
        LogFactory.get().info("Message sent to " + destination + ": " + message);
    }

    public <T> void sendMessage(String destination, MqMessage<T> message) {
        // The message is serialized twice, once for the payload and again for the log line, and
        // the log records the full payload.
        jmsTemplate.send(destination, session -> session.createTextMessage(JSON.toJSONString(message)));
        LogFactory.get().info("Message sent to " + destination + ": " + JSON.toJSONString(message));
    }

    public <T> void sendMessage(String destination, Collection<MqMessage<T>> msgList) {
        // An exception from any single send stops the loop, so later elements stay unsent.
        msgList.forEach(msg -> sendMessage(destination, msg));
    }
}
