/*
 * Spring bean that posts a JSON payload to the message-send endpoint on the configured host and
 * logs the raw response text.
 */
package com.velvavia.zaxy.utils;

import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.http.OkHttpUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MessageSendUtil {

    /**
     * 主机地址
     */
    @Value("${velvavia.global.host}")
    private String host;

    /**
     * 服务名
     */
    @Value("${velvavia.global.service}")
    private String service;
    /**
     * 日志
     */
    private static Logger logger = LoggerFactory.getLogger(MessageSendUtil.class);

    public void sendMsg(JSONObject jsonObject) {
        // The URL is the host followed by "/api/msg/message/send", so a host that ends in a slash
        // produces a double slash in the path.
        String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/message/send", host), jsonObject);
        LogFactory.get().info(post + "发送消息");
        logger.info("发送消息结束，响应结果：{}", post);
    }
}
