/*
 * Posts in-app messages and phone SMS as JSON to the messaging endpoints under the configured
 * host, logging each payload and the raw reply.
 */
package com.velvavia.zaxy.vehicle.utils;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.vehicle.pojos.ApiMsg;
import com.velvavia.zaxy.vehicle.pojos.ApiPhoneMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description 消息发送工具类
 */
@Component
public class MessageSendUtil {

    @Value("${velvavia.global.host}")
    private String host;
    @Value("${velvavia.global.service}")
    private String service;
    private static Logger logger = LoggerFactory.getLogger(MessageSendUtil.class);

    public void sendMsg(ApiMsg apiMsg, String no) {
        apiMsg.setService(service);
        String link = apiMsg.getLink();
        // Mutates the caller's object, wrapping its original link in a redirect URL; e.g. host h,
        // service s, no 7, link /p gives h/s/index/redirect?to=mobile&no=7&path=/p, so reusing the
        // same object nests redirects.
        apiMsg.setLink(StrUtil.format("{}/{}/index/redirect?to=mobile&no={}&path={}", host, service, no, link));
        logger.info("消息内容：{}", apiMsg.toString());
        // The response is only logged, never checked, so callers get no failure signal.
        String result = OkHttpUtil.post(host + "/api/msg/message/send", OkHttpUtil.ofJsonBody(JSONObject.toJSONString(apiMsg)), 10000);
        logger.info("发送消息结束，响应结果：{}", result);
    }

    /**
     * An SMS straight to a phone number (no user behind it, so no link).
     */
    public void sendMsg(ApiPhoneMsg apiPhoneMsg) {
        logger.info("短信内容：{}", JSONObject.toJSONString(apiPhoneMsg));
        String result = OkHttpUtil.post(host + "/api/msg/sms/send", OkHttpUtil.ofJsonBody(JSONObject.toJSONString(apiPhoneMsg)), 10000);
        logger.info("发送短信结束，响应结果：{}", result);
    }

}
