/*
 * Sends an SMS verification code by posting a JSON body to a message service's send endpoint and
 * returns the raw response text. It does not catch errors, so failures from the HTTP call reach
 * the caller.
 */
package com.velvavia.zaxy.utils;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.http.OkHttpUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMsgUtils {

    private final static Logger log = LoggerFactory.getLogger(SendMsgUtils.class);

    /**
     * 发送post 数据到 /api/msg/sms/send【无签名】
     *
     * @param phone    手机号码
     * @param content  验证码
     * @return json字符串
     * @throws Exception
     */
    public static String sendPostRequestWithJson(String phone, String content) throws Exception {
        JSONObject body = new JSONObject();
        // The template number is fixed. The phone sits at the top level of the body, while the
        // code is nested under params.code.
        body.put("no", "SMS0001");
        body.put("phone", phone);
        JSONObject params = new JSONObject();
        params.put("code", content);
        body.put("params", params);

        String s = OkHttpUtil.post(StrUtil.format("{}/api/msg/sms/send", "https://sms.example"),
                body, 10000);
        // The raw response is logged at info level before it is returned, so every send leaves a
        // log entry.
        log.info("sendMsgResult:{}", s);
        return s;
    }

}
