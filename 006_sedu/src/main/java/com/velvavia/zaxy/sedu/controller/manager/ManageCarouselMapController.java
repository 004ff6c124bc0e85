/*
 * Serves the admin endpoints for carousel images: a paged list filtered by an enable flag, a save
 * that requires an image path, and a delete by id. Each handler passes the request straight to
 * SeduCarouselMapService and wraps the result in ApiResp, with an empty string as the payload for
 * writes.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.dao.SeduCarouselMap;
import com.velvavia.zaxy.sedu.pojos.vo.CarouselMapVo;
import com.velvavia.zaxy.sedu.service.SeduCarouselMapService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/carousel/")
@RoleAuthority(value = "list", group = "carousel")
public class ManageCarouselMapController {

    @Resource
    SeduCarouselMapService seduCarouselMapService;

    @RoleIgnore
    @GetMapping("list")
    public ApiResp<List<CarouselMapVo>> carouselMapList(PageDTO pageDto, String isEnable) {
        // isEnable is an optional query string passed on unchanged, so when the parameter is
        // absent the service receives null.
        Page<CarouselMapVo> seduCarouselMapPage = seduCarouselMapService.carouselMapList(pageDto, isEnable);
        return ApiResp.respOK(seduCarouselMapPage.getRecords(), seduCarouselMapPage.getTotal());
    }

    @PostMapping("edit")
    public ApiResp<String> editCarouselMap(@RequestBody SeduCarouselMap carouselMap) {
        // A null, empty or whitespace-only path, such as "  ", throws ApiException here, before
        // saveOrUpdate runs, so no carousel entry is stored without an image.
        if (StrUtil.isBlank(carouselMap.getPath())) throw new ApiException("轮播图图片不能为空");
        seduCarouselMapService.saveOrUpdate(carouselMap);
        return ApiResp.respOK("");
    }

    @PostMapping("deleted")
    public ApiResp<String> deletedCarouselMap(@RequestBody @Valid IdDTO idDto) {
        seduCarouselMapService.deletedCarouselMap(idDto.getId());
        return ApiResp.respOK("");
    }
}
