/*
 * Looks up one system configuration row by its key, skips soft-deleted rows, and can be called
 * without a token.
 */
package com.velvavia.zaxy.vehicle.controller.common;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.zaxy.vehicle.pojos.dto.ConfigKeyDTO;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 配置表-模块处理器
 */
@RestController
@RequestMapping("/config/system")
public class ConfigController {

    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;

    @GetMapping("/one")
    @TokenIgnore
    @OperationLog(title = "系统配置",subject = "获取单个系统配置")
    public ApiResp<CoreConfigSystem> one(@Valid ConfigKeyDTO dto){
        // Uses string column names rather than lambda getters, so renaming is_deleted or
        // config_key must be mirrored here. The last clause caps the result at one row, so several
        // rows sharing a key still give a single result.
        CoreConfigSystem one = coreConfigSystemMapper.selectOne(new QueryWrapper<CoreConfigSystem>()
                .eq("is_deleted", 0)
                .eq("config_key", dto.getConfigKey())
                .last("limit  1")
        );
        // A key with no match returns a newly constructed CoreConfigSystem instead of null, so
        // callers always receive an object and must check its fields.
        if (one == null){
            one = new CoreConfigSystem();
        }
        return ApiResp.respOK(one);
    }


}
