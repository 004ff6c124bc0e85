/*
 * Publishes text messages to a named JMS destination through the injected JmsTemplate. A message
 * is either a raw string or an MqMessage serialized to JSON with fastjson. The collection overload
 * sends each element as its own message, in iteration order.
 */
package com.velvavia.zaxy.unvehicle.config.activemq;

import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

@Component
public class ZaxyMqSender  {

    @Autowired
    private JmsTemplate jmsTemplate;

    public void sendMessage(String destination, String message) {
        jmsTemplate.send(destination, session -> session.createTextMessage(message));
        // The log line is written only after send returns, so a failed send throws before anything
        // is logged.
        LogFactory.get().info("Message sent to " + destination + ": " + message);
    }

    public <T> void sendMessage(String destination, MqMessage<T> message) {
        jmsTemplate.send(destination, session -> session.createTextMessage(JSON.toJSONString(message)));
        LogFactory.get().info("Message sent to " + destination + ": " + JSON.toJSONString(message));
    }

    public <T> void sendMessage(String destination, Collection<MqMessage<T>> msgList) {
        msgList.forEach(msg -> sendMessage(destination, msg));
    }
}
