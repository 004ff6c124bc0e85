/*
 * Asks a short-link service to shorten a page link built from the configured host, the service, a
 * path and an id. It returns the short URL, or an empty string when the request does not succeed.
 */
package com.velvavia.zaxy.unvehicle.utils;

import org.springframework.beans.factory.annotation.Value;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkRequestDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkResponseDTO;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class ShortLinkUtil {

    /** 短链服务地址 */
    @Value("${velvavia.shortlink.url}")
    private String shortLinkUrl;

    @Resource
    GlobalConfig globalConfig;

    public String getShortLink(String path,String id){
        // Stays empty when the response is not a successful ApiResp, so callers get "" instead of
        // null on failure.
        String shortLink = "";
        ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();

        // For example, path "a/b" and id 5 give host/service/a/b?id=5.
        requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}",globalConfig.getHost(),globalConfig.getService(),path,id));
        requestDTO.setAppKey("YOUR_APP_KEY");
        requestDTO.setQuery("pasd");
        requestDTO.setSign("YOUR_SIGN");
        // Posts the DTO as a JSON body with a timeout argument of 10000 ms.
        String next = OkHttpUtil.post(shortLinkUrl, OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10000);
        ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(next, new TypeReference<ApiResp<ShortLinkResponseDTO>>(){});
        if (apiResp != null && apiResp.successful()) {
            shortLink = apiResp.getData().getUrl();
        }
        return shortLink;

    }
}
