/*
 * Posts a body with the given content type and a 30-second timeout, and answers the status and
 * body as strings. The response is closed by try-with-resources, and failures are not caught.
 */
package com.velvavia.zaxy.config.xjbw;

import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST of a body; answers {"code": HTTP status, "result": body}.
 */
public class HttpsUtil {
    public static Map<String, String> requestPost(String url, String body, String contentType) {
        Map<String, String> result = new HashMap<>();
        try (HttpResponse response = HttpRequest.post(url).contentType(contentType).body(body).timeout(30000).execute()) {
            result.put("code", String.valueOf(response.getStatus()));
            result.put("result", response.body());
        }
        return result;
    }
}
