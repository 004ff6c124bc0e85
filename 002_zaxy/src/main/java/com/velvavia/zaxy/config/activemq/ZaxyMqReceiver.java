/*
 * Consumes vehicle-change messages from the queue. Each JSON text is parsed into MqMessage and
 * passed through five update steps in a fixed order, then logged.
 */
package com.velvavia.zaxy.config.activemq;

import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class ZaxyMqReceiver {

    @Resource
    updateService updateService;

    @JmsListener(destination = MqDestination.QUEUE_VEHICLE_CHANGE)
    public void receiveMessage(String message) {

        MqMessage mqMessage = JSONObject.parseObject(message, MqMessage.class);

        // The steps run in sequence with no catch, so an exception in one skips the later steps
        // and the log line.
        updateService.czkUpdate(mqMessage);

        updateService.monthlyRecordUpdate(mqMessage);

        updateService.plateCouponUpdate(mqMessage);

        updateService.visitCouponUpdate(mqMessage);

        updateService.withinUpdate(mqMessage);

        LogFactory.get().info("收到车辆变更信息" + mqMessage);

    }
}
