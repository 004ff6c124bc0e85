/*
 * Sends an application message through the platform's HTTP message endpoint. Before sending, it
 * rewrites the message link to pass through the service's redirect page, carrying the recipient
 * number and the encoded target path.
 */
package com.velvavia.zaxy.unvehicle.utils;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.http.OkHttpConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.unvehicle.pojos.ApiMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MessageSendUtil {

    @Value("${velvavia.global.host}")
    private String host;
    @Value("${velvavia.global.service}")
    private String service;

    private static Logger logger = LoggerFactory.getLogger(MessageSendUtil.class);

    public void sendMsg(ApiMsg apiMsg,String no) {
        //请求超时时间
        OkHttpConfig.setGlobalTimeout(20000);
        // The passed ApiMsg is modified in place, so reusing it for a second send would wrap the
        // already rewritten link again.
        apiMsg.setService(service);
        String link = apiMsg.getLink();
        // The original link is fully URL-encoded so that its own query characters survive inside
        // the single path parameter.
        apiMsg.setLink(StrUtil.format("{}/{}/index/redirect?to=mobile&no={}&path={}",host,service,no,URLUtil.encodeAll(link)));


        logger.info("消息内容：{}", apiMsg);

        String result = OkHttpUtil.post(host + "/api/msg/message/send", JSON.parseObject(JSONObject.toJSONString(apiMsg)));
        logger.info("发送消息结束，响应结果：{}",result);
    }
}
