package com.velvavia.zaxy.vehicle.utils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.http.OkHttpUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Plate recognition: posts the image (Base64) to the OCR endpoint set in velvavia.ocr.url and
 * returns its JSON answer (body.Data.data.data["车牌"]); no endpoint set or no answer gives null.
 */
@Component
public class AliyunOcrUtil {

    @Value("${velvavia.ocr.url:}")
    private String url;

    public String ocrFile(String absolutePath) {
        if (StrUtil.isBlank(url) || !FileUtil.exist(absolutePath)) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("image", Base64.encode(FileUtil.readBytes(absolutePath)));
        return OkHttpUtil.post(url, body, 10000);
    }
}
