/*
 * Saves and soft-deletes campus regions. The update endpoint validates the name, fills in defaults
 * for a missing index code, custom flag and parent, then lets MyBatis-Plus choose insert or
 * update. The delete endpoint only flips the is_deleted flag.
 */
package com.velvavia.zaxy.jxs.controller.manager;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCampusRegion;
import com.velvavia.zaxy.jxs.service.ZjsuModeCampusRegionService;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/region")
public class ManagerRegionController {

    @Resource
    ZjsuModeCampusRegionService zjsuModeCampusRegionService;

    @PostMapping("/update")
    public ApiResp<String> regionUpdate(@RequestBody @Valid ZjsuModeCampusRegion zjsuModeCampusRegion) {
        // A blank name makes Hutool throw a ValidateException with this message before any default
        // is filled in or anything is saved.
        Validator.validateNotEmpty(zjsuModeCampusRegion.getName(), "请输入区域名称");
        if (StrUtil.isEmpty(zjsuModeCampusRegion.getIndexCode())) {
            // A region sent without an index code gets a random UUID string as its code.
            zjsuModeCampusRegion.setIndexCode(IdUtil.fastUUID());
        }
        if (zjsuModeCampusRegion.getIsCustom() == null) {
            zjsuModeCampusRegion.setIsCustom(1);
        }
        if (StrUtil.isEmpty(zjsuModeCampusRegion.getParentIndexCode())) {
            // A region sent without a parent is stored under the fixed parent code "root000000".
            zjsuModeCampusRegion.setParentIndexCode("root000000");
        }
        // MyBatis-Plus inserts when the id is null or no row has it, and otherwise updates that
        // row by id.
        zjsuModeCampusRegionService.saveOrUpdate(zjsuModeCampusRegion);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> regionDel(@RequestBody @Valid IdDTO idDTO) {
        // This is a soft delete. Because the condition also requires is_deleted = 0, calling it
        // again or with an unknown id changes no rows and still returns OK.
        zjsuModeCampusRegionService.update(new UpdateWrapper<ZjsuModeCampusRegion>()
                .set("is_deleted", 1).eq("is_deleted", 0)
                .eq("id", idDTO.getId()));
        return ApiResp.respOK("");
    }

}
