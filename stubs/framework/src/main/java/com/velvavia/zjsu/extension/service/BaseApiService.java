// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.zjsu.extension.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zjsu.extension.pojos.api.dto.OrganListDTO;
import com.velvavia.zjsu.extension.pojos.api.vo.OrganListVo;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the missing shared framework: the platform host's base data API. */
@Service
public class BaseApiService {
    @Resource
    private GlobalConfig globalConfig;

    /** A page of organs of the level, empty when the host does not answer. */
    public List<OrganListVo> organList(OrganListDTO dto) {
        JSONObject params = new JSONObject().fluentPut("level", dto.getLevel()).fluentPut("pageNum", dto.getPageNum())
                .fluentPut("pageSize", dto.getPageSize());
        String body = OkHttpUtil.get(globalConfig.getHost() + "/api/organ/list", params);
        try {
            ApiResp<List<OrganListVo>> resp = JSON.parseObject(body, new TypeReference<ApiResp<List<OrganListVo>>>() {});
            return resp != null && resp.successful() && resp.getData() != null ? resp.getData() : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
