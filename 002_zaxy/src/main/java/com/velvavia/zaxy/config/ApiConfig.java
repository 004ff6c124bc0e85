/*
 * Sends approval notices for a user to the message service at the configured host. Each method
 * first asks the short-link service for a code, then builds a notice with a title, params and a
 * link, and posts it to /api/msg/message/send. The two methods differ only in the title, one param
 * and where the links point. Both use the injected GlobalConfig and shortlinkUrl.
 */
package com.velvavia.zaxy.config;

import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ApiConfig {

    @Resource
    GlobalConfig globalConfig;

    /** Short-link service (setting velvavia.shortlink.url). */
    @Value("${velvavia.shortlink.url}")
    String shortlinkUrl;

    /**
     * Sends the coupon purchase-proof approval notice. msg becomes the notice number, and
     * createTime, num and the user's name go into params. The token is built once and reused in
     * both the short link and the notice link.
     */
    public void MSG(RedisUser redisUser, String msg, Date createTime, Integer num) {
        // Stays empty when the short-link call throws or its reply has no data key, so the notice
        // still goes out with an empty slink.
        String path = "" ;
        String token = new TokenBean(redisUser.getId(), redisUser.getRoleId()).toToken();
        try {
            JSONObject jsonObject = new JSONObject();
            // The short link carries the user id and that user's token. The notice link below is
            // built from host and service rather than from buildPath.
            jsonObject.put("link", globalConfig.buildPath("/link?id=" +  redisUser.getId() + "&token=" + token));
            jsonObject.put("query","pasd");
            jsonObject.put("appKey","YOUR_APP_KEY");
            jsonObject.put("sign","YOUR_APP_SIGN");

            // Only data.code is read from the reply. Any exception here, including a parse
            // failure, is dropped by the catch below.
            String post = OkHttpUtil.post(shortlinkUrl, jsonObject);
            JSONObject jsonResponse = JSONObject.parseObject(post);
            if (jsonResponse.containsKey("data")) {
                JSONObject data = jsonResponse.getJSONObject("data");
                path = data.getString("code");
            }
        }catch (Exception e){

        }


        JSONObject object = new JSONObject();
        object.put("slink", path);
        object.put("createTime", createTime);
        object.put("num", num);
        object.put("name", redisUser.getName());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title","优惠卷购买证明审批消息通知");
        jsonObject.put("no",msg);
        jsonObject.put("userId",redisUser.getId());
        jsonObject.put("params",object);
        // With host H, service S and user id 7 this becomes "H/S/link?id=7&token=" followed by the
        // token.
        jsonObject.put("link", StrUtil.format("{}/{}/link?id={}&token={}", globalConfig.getHost(), globalConfig.getService(),redisUser.getId(), token));
        jsonObject.put("service", globalConfig.getService());

        // This post sits outside the try, so a failure in sending the notice reaches the caller,
        // unlike a short-link failure.
        String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/message/send", globalConfig.getHost()), jsonObject);
        LogFactory.get().info(post +"购买证明审批" );
    }

    /**
     * Sends the monthly vehicle-pass approval notice in the same two steps as MSG. It puts plateNo
     * in params instead of num, and both of its links target /vehicle/redirect with no id or
     * token.
     */
    public void ByMSG(RedisUser redisUser, String msg, Date createTime, String plateNo) {
        String path = "" ;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("link", globalConfig.buildPath("/vehicle/redirect"));
            jsonObject.put("query","pasd");
            jsonObject.put("appKey","YOUR_APP_KEY");
            jsonObject.put("sign","YOUR_APP_SIGN");

            String post = OkHttpUtil.post(shortlinkUrl, jsonObject);
            JSONObject jsonResponse = JSONObject.parseObject(post);
            if (jsonResponse.containsKey("data")) {
                JSONObject data = jsonResponse.getJSONObject("data");
                path = data.getString("code");
            }
        }catch (Exception e){

        }


        JSONObject object = new JSONObject();
        object.put("slink", path);
        object.put("createTime", createTime);
        object.put("plateNo", plateNo);
        object.put("name", redisUser.getName());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title","机动车包月审批消息通知");
        jsonObject.put("no",msg);
        jsonObject.put("userId",redisUser.getId());
        jsonObject.put("params",object);
        jsonObject.put("link", StrUtil.format("{}/{}/vehicle/redirect", globalConfig.getHost(), globalConfig.getService()));
        jsonObject.put("service", globalConfig.getService());

        String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/message/send", globalConfig.getHost()), jsonObject);
        LogFactory.get().info(post +"包月审批" );
    }

}
