package com.velvavia.zaxy.alarm.config.iflytek;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Recording transcription (录音文件转写): upload a recording, get an order id, and once the service
 * calls back /public/audioCallback?orderId=, fetch the text. Bound from iflytek.host, iflytek.app-id
 * and iflytek.secret-key.
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "iflytek")
public class IflytekConfig {
    private static final String SUCCESS = "000000";

    @Resource
    private GlobalConfig globalConfig;

    private String host;
    private String appId;
    private String secretKey;

    /**
     * Sends the recording (an http URL or a path of this service's uploads) for transcription.
     * Returns the order id, or "" when the recording cannot be read or the service refuses it.
     */
    public String upload(String recording) {
        try {
            byte[] audio = StrUtil.startWithIgnoreCase(recording, "http") ?
                    HttpUtil.downloadBytes(recording) :
                    FileUtil.readBytes(FileUploadPath.file(recording).getAbsolutePath());
            Map<String, Object> params = signParams();
            params.put("fileName", FileUtil.getName(recording));
            params.put("fileSize", audio.length);
            // the service does not check the duration
            params.put("duration", 1);
            params.put("callbackUrl", globalConfig.buildPath("/public/audioCallback"));
            String body = HttpRequest.post(host + "/v2/api/upload?" + HttpUtil.toParams(params, CharsetUtil.CHARSET_UTF_8, true))
                    .contentType("application/octet-stream")
                    .body(audio)
                    .timeout(15000)
                    .execute().body();
            JSONObject resp = JSON.parseObject(body);
            if (resp == null || !SUCCESS.equals(resp.getString("code"))) {
                LogFactory.get().info("iflytek upload: {}", body);
                return "";
            }
            return resp.getJSONObject("content").getString("orderId");
        } catch (Exception e) {
            LogFactory.get().info(e);
            return "";
        }
    }

    /**
     * The transcription text of the order, or "" while it has none (still running or failed).
     */
    public String getResult(String orderId) {
        Map<String, Object> params = signParams();
        params.put("orderId", orderId);
        params.put("resultType", "transfer");
        String body = HttpRequest.get(host + "/v2/api/getResult?" + HttpUtil.toParams(params, CharsetUtil.CHARSET_UTF_8, true))
                .timeout(15000)
                .execute().body();
        JSONObject resp = JSON.parseObject(body);
        if (resp == null || !SUCCESS.equals(resp.getString("code"))) {
            LogFactory.get().info("iflytek getResult: {}", body);
            return "";
        }
        String orderResult = resp.getJSONObject("content").getString("orderResult");
        if (StrUtil.isBlank(orderResult)) {
            return "";
        }
        JSONObject result = JSON.parseObject(orderResult);
        JSONArray lattice = result.getJSONArray("lattice");
        if (lattice == null) {
            return "";
        }
        // each json_1best comes as a JSON text of its own
        for (int i = 0; i < lattice.size(); i++) {
            JSONObject item = lattice.getJSONObject(i);
            item.put("json1best", JSON.parseObject((String) item.remove("json_1best")));
        }
        return result.toJavaObject(ResultInfo.class).getResult();
    }

    /**
     * appId, ts and signa = Base64(HmacSHA1(secretKey, md5(appId + ts))).
     */
    private Map<String, Object> signParams() {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("ts", ts);
        params.put("signa", Base64.encode(SecureUtil.hmacSha1(secretKey).digest(SecureUtil.md5(appId + ts))));
        return params;
    }
}
