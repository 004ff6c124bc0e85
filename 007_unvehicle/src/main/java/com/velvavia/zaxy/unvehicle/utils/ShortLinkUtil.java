package com.velvavia.zaxy.unvehicle.utils;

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

    @Resource
    GlobalConfig globalConfig;

    /**
     * Asks the short-link service to shorten host/service/path?id=id. Returns the short URL, or an
     * empty string when the reply is not successful.
     */
    public String getShortLink(String path,String id){
        String shortLink = "";
        ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();

        requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}",globalConfig.getHost(),globalConfig.getService(),path,id));
        requestDTO.setAppKey("YOUR_APP_KEY");
        requestDTO.setQuery("pasd");
        requestDTO.setSign("YOUR_SIGN");
        // The 10000 timeout applies to this call only.
        String next = OkHttpUtil.post("https://shortlink.example/tool/create/link", OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10000);
        ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(next, new TypeReference<ApiResp<ShortLinkResponseDTO>>(){});
        if (apiResp.successful()) {
            shortLink = apiResp.getData().getUrl();
        }
        return shortLink;

    }
}
