/*
 * Serves admin endpoints for resources: a paged list filtered by level, type and an all flag, a
 * save that checks the content each resource type needs, and a delete by id. The save copies the
 * validated ResourceDTO into a SeduResource entity before handing it to SeduResourceService. The
 * list and delete handlers pass their inputs straight through.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import com.velvavia.zaxy.sedu.pojos.dto.ResourceDTO;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceVo;
import com.velvavia.zaxy.sedu.service.SeduResourceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/resource")
@RoleAuthority(value = "list", group = "resource")
public class ManageResourceController {

    @Resource
    SeduResourceService seduResourceService;

    @GetMapping("list")
    public ApiResp<List<ResourceVo>> resourceList(PageDTO pageDto, String resourceLevel, String type, Boolean all) {
        // All three filters are optional query parameters and reach the service as null when
        // absent. The response carries the page's records plus its total count.
        Page<ResourceVo> page = seduResourceService.selectPage(pageDto, resourceLevel, type, all);
        List<ResourceVo> records = page.getRecords();
        return ApiResp.respOK(records, page.getTotal());
    }

    @PostMapping("edit")
    public ApiResp<String> resourceEdit(@RequestBody @Valid ResourceDTO dto) {
        // Each check throws when its condition holds. Type 0 needs a non-blank video, and types 1
        // and 2 need non-blank content. Any other type passes with no check. For example, type 2
        // with content "" fails with the third-party link message.
        Validator.validateFalse(ObjectUtil.equals(dto.getType(), 0) && StrUtil.isBlank(dto.getVideo()), "请添加视频");
        Validator.validateFalse(ObjectUtil.equals(dto.getType(), 1) && StrUtil.isBlank(dto.getContent()), "请添加富文本");
        Validator.validateFalse(ObjectUtil.equals(dto.getType(), 2) && StrUtil.isBlank(dto.getContent()), "请添加第三方链接");
        seduResourceService.saveOrUpdate(BeanUtil.copyProperties(dto, SeduResource.class));
        return ApiResp.respOK("");
    }

    @PostMapping("deleted")
    public ApiResp<String> resourceDeleted(@RequestBody @Valid IdDTO idDto) {
        seduResourceService.resourceDeleted(idDto.getId());
        return ApiResp.respOK("");
    }

}
