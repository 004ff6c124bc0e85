/*
 * Exposes one GET endpoint that looks up a system configuration row by its key, skipping rows
 * flagged as deleted, and returns it wrapped in ApiResp. The endpoint carries TokenIgnore, and a
 * key with no live row yields an empty CoreConfigSystem instead of null.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.zaxy.unvehicle.pojos.dto.config.ConfigKeyDTO;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config/system")
public class ConfigController {

    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;

    /**
     * 获取单个系统配置
     */
    @GetMapping("/one")
    @TokenIgnore
    @OperationLog(title = "系统配置", subject = "获取单个系统配置")
    public ApiResp<CoreConfigSystem> one(@Valid ConfigKeyDTO dto){
        // The raw "limit 1" appended by last() keeps selectOne from throwing when several live
        // rows share the same key; the first row the database returns is used.
        CoreConfigSystem one = coreConfigSystemMapper.selectOne(new QueryWrapper<CoreConfigSystem>()
                .eq("is_deleted",0)
                .eq("config_key",dto.getConfigKey())
                .last("limit  1"));
        // With this substitution the client always gets an object body, so an unknown key looks
        // like a config with all fields empty.
        if(one == null) one = new CoreConfigSystem();
        return ApiResp.respOK(one);
    }
}
