/*
 * Serves admin endpoints for resource levels: a list looked up by an optional id, a save, and a
 * delete by id. Each handler delegates to SeduResourceLevelService and returns ApiResp. Unlike the
 * resource list, the level list is not paged, and its response carries no total count.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import cn.hutool.core.bean.BeanUtil;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.dto.ResourceLevelDTO;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceLevelListVo;
import com.velvavia.zaxy.sedu.service.SeduResourceLevelService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/resource/level/")
@RoleAuthority(value = "level", group = "resource")
public class ManageResourceLevelController {

    @Resource
    SeduResourceLevelService seduResourceLevelService;

    @GetMapping("list")
    public ApiResp<List<ResourceLevelListVo>> resourceLevelList(String id) {
        // id is an optional query parameter and is null when absent.
        List<ResourceLevelListVo> resourceLevels = seduResourceLevelService.resourceLevelList(id);
        return ApiResp.respOK(resourceLevels);
    }

    @PostMapping("edit")
    public ApiResp<String> resourceLevelEdit(@RequestBody @Valid ResourceLevelDTO dto) {
        // Properties are copied by matching names from the validated DTO into a new
        // SeduResourceLevel, so any DTO field with no counterpart on the entity is dropped.
        seduResourceLevelService.saveOrUpdate(BeanUtil.copyProperties(dto, SeduResourceLevel.class));
        return ApiResp.respOK("");
    }

    @PostMapping("deleted")
    public ApiResp<String> resourceLevelDeleted(@RequestBody @Valid IdDTO idDto) {
        seduResourceLevelService.resourceLevelDeleted(idDto.getId());
        return ApiResp.respOK("");
    }
}
