/*
 * Calls a remote asynchronous speech-recognition service. `create` submits an audio URL and
 * returns a task id, and `query` fetches the state of a batch of task ids as `RpcTaskInfo`
 * objects. Both build their endpoint from `host` and append an access token from `getAccessToken`.
 * That method reads the token from `TsCacheService` and, when the cache has none, requests a new
 * one with the configured credentials and caches it for later calls.
 */
package com.velvavia.zaxy.alarm.config.baidu;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.alarm.config.baidu.bean.RpcTaskInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from the baidu.rpc.apiKey and baidu.rpc.apiSecret properties; both are sent as client
 * credentials whenever no cached token exists. baidu.rpc.host is the service's address.
 */
@Configuration
@ConfigurationProperties(prefix = "baidu.rpc")
public class BaiduRpcConfig {

    private static final String TOKEN_PATH = "/oauth/2.0/token";

    private static final String CACHE_KEY = "baidu.rpc.accessToken";

    private String host = "https://aip.baidubce.com";
    private String apiKey;
    private String apiSecret;

    /**
     * Cache-first lookup: the token endpoint is only contacted when the cached value is null or
     * empty, so all callers share one token until its cache entry expires.
     */
    private String getAccessToken() {
        String accessToken = TsCacheService.of().get(CACHE_KEY);
        if (StrUtil.isEmpty(accessToken)) {
            Map<String, String> map = new HashMap<>();
            map.put("grant_type", "client_credentials");
            map.put("client_id", apiKey);
            map.put("client_secret", apiSecret);
            String post = OkHttpUtil.post(host + TOKEN_PATH, map);
            JSONObject obj = JSON.parseObject(post);
            accessToken = obj.getString("access_token");
            // The lifetime is 20 * 24 * 60 * 60 * 1000 = 1,728,000,000 ms, which is 20 days.
            TsCacheService.of().put(CACHE_KEY, accessToken, 20 * 24 * 60 * 60 * 1000L);
        }
        return accessToken;
    }

    /**
     * Returns the new task id, or an empty string when the service reports any status other than
     * "Created" or when any exception occurs, so callers must treat "" as failure.
     */
    public String create(String url, String format) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speech_url", url);
            jsonObject.put("format", format);
            // pid and rate are sent as the same fixed strings on every request; only speech_url
            // and format vary.
            jsonObject.put("pid", "80001");
            jsonObject.put("rate", "8000");
            String post = OkHttpUtil.post(host + "/rpc/2.0/aasr/v1/create?access_token=" + getAccessToken(), jsonObject, 10000);
            JSONObject body = JSON.parseObject(post);
            if(!"Created".equals(body.getString("task_status"))) return "";
            return body.getString("task_id");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike create, nothing is caught here, so network or parse errors propagate to the caller.
     */
    public List<RpcTaskInfo> query(List<String> taskIds) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("task_ids", taskIds);
        String post = OkHttpUtil.post(host + "/rpc/2.0/aasr/v1/query?access_token=" + getAccessToken(), jsonObject);
        // The tasks_info array is read back as text and then bound element by element into
        // RpcTaskInfo.
        String taskInfoArray = JSON.parseObject(post).getString("tasks_info");
        return JSON.parseArray(taskInfoArray, RpcTaskInfo.class);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }
}
