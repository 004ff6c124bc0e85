/*
 * Sends a six-digit SMS verification code to a phone through the message service. It caches the
 * code under the phone so it can be checked later, and returns it.
 */
package com.velvavia.zaxy.config;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.util.service.http.OkHttpUtil;

import java.security.SecureRandom;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class AppApiConfig {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @Resource
    GlobalConfig globalConfig;

    @Resource
    TsCacheService tsCacheService;

    public String apiMsgSmsSend(String phone) {
        // nextInt(1000000) yields 0 to 999999, and %06d left-pads, so 42 becomes "000042".
        String code = String.format("%06d", SECURE_RANDOM.nextInt(1000000));
        com.alibaba.fastjson.JSONObject server = new com.alibaba.fastjson.JSONObject();
        server.put("no", "SMS0001");
        server.put("phone", phone);
        server.put("params", new JSONObject().fluentPut("code", code));
        try {
            String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/sms/send",globalConfig.getHost()), server,30000);
            ApiResp<String> apiResp = JSON.parseObject(post, new TypeReference<ApiResp<String>>() {
            });
            if (!apiResp.successful()) {
                throw new ApiException(apiResp.getMessage());
            }
            // The code is cached only after the service reports success, under the key "SMS0001:"
            // plus the phone.
            tsCacheService.put("SMS0001:" + phone, code);
            return code;
        } catch (Exception e) {
            throw new ApiException("验证码发送失败");
        }

    }
}
