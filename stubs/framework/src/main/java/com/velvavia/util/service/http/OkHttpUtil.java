// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.service.http;

import cn.hutool.core.io.FileUtil;
import com.alibaba.fastjson.JSONObject;
import lombok.extern.slf4j.Slf4j;
import okhttp3.*;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the missing shared framework: HTTP calls that answer the body as text. A failed call
 * is logged and answers null, so an unreachable host never stops the caller.
 */
@Slf4j
public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    public static String get(String url) {
        return get(url, null);
    }

    public static String get(String url, Map<String, Object> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            log.warn("bad url {}", url);
            return null;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            params.forEach((k, v) -> builder.addQueryParameter(k, v == null ? "" : String.valueOf(v)));
        }
        return call(new Request.Builder().url(builder.build()).get().build(), OkHttpConfig.getGlobalTimeout());
    }

    public static String post(String url, JSONObject body) {
        return post(url, body, OkHttpConfig.getGlobalTimeout());
    }

    public static String post(String url, JSONObject body, int timeoutMillis) {
        return post(url, ofJsonBody(body == null ? "{}" : body.toJSONString()), timeoutMillis);
    }

    /** Posts the map as a form. */
    public static String post(String url, Map<String, String> form) {
        FormBody.Builder builder = new FormBody.Builder();
        form.forEach((k, v) -> builder.add(k, v == null ? "" : v));
        return post(url, builder.build(), OkHttpConfig.getGlobalTimeout());
    }

    public static RequestBody ofJsonBody(String json) {
        return RequestBody.create(json, JSON_TYPE);
    }

    public static String post(String url, RequestBody body, int timeoutMillis) {
        try {
            return call(new Request.Builder().url(url).post(body).build(), timeoutMillis);
        } catch (IllegalArgumentException e) {
            log.warn("bad url {}", url);
            return null;
        }
    }

    public static void downloadFile(String url, String absolutePath) {
        try (Response response = client(OkHttpConfig.getGlobalTimeout()).newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                log.warn("download {} answered {}", url, response.code());
                return;
            }
            FileUtil.writeFromStream(response.body().byteStream(), FileUtil.touch(absolutePath));
        } catch (IOException | IllegalArgumentException e) {
            log.warn("download {} failed: {}", url, e.getMessage());
        }
    }

    private static String call(Request request, int timeoutMillis) {
        try (Response response = client(timeoutMillis).newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            log.warn("{} {} failed: {}", request.method(), request.url(), e.getMessage());
            return null;
        }
    }

    private static OkHttpClient client(int timeoutMillis) {
        return CLIENT.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
    }
}
