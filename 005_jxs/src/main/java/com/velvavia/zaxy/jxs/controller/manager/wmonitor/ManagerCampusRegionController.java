/*
 * Read-only endpoints for browsing campus regions and their cameras: the top-level regions, the
 * child regions under one region's index code, and a page of cameras with preview links. Each call
 * goes to ZjsuModeCameraService. Every endpoint carries RoleIgnore in addition to the class-level
 * RoleAuthority.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCampusRegion;
import com.velvavia.zaxy.jxs.pojos.dto.CameraPageDTO;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 校区区域及区域下的设备
 * Manager-wmonitor-ManagerCampusRegionController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "region", group = "wmonitor", platform = "web")
public class ManagerCampusRegionController {

    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    @Resource
    GlobalConfig globalConfig;

    /**
     * 查询机构信息
     */
    @GetMapping("/region/parent")
    @RoleIgnore
    public ApiResp<List<ZjsuModeCampusRegion>> campusRegionParent() {
        List<ZjsuModeCampusRegion> zjsuModeCampusRegions = zjsuModeCameraService.campusRegionParent();
        return ApiResp.respOK(zjsuModeCampusRegions);
    }

    /**
     * 查询机构下的子机构
     */
    @GetMapping("/region")
    @RoleIgnore
    public ApiResp<List<ZjsuModeCampusRegion>> campusRegion(String indexCode) {
        // indexCode is bound from the query string and passed to the service as received, so an
        // absent parameter arrives as null.
        List<ZjsuModeCampusRegion> zjsuModeCampusRegions = zjsuModeCameraService.campusRegionList(indexCode);
        return ApiResp.respOK(zjsuModeCampusRegions);
    }

    /**
     * 查询机构下的设备
     */
    @GetMapping("/region/page")
    @RoleIgnore
    public ApiResp<List<JSONObject>> cameraPage(CameraPageDTO dto) {
        // Builds the list and preview links the same way as the camera list in
        // ManagerCameraController, but under the region path, with CameraPageDTO bound from query
        // parameters.
        Page<ZjsuModeCamera> page = zjsuModeCameraService.cameraPage(dto);
        List<JSONObject> collect = page.getRecords().stream().map(it -> {
            // Each camera is round-tripped through JSON into a map so the extra previewURL key can
            // sit beside the entity's own properties.
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(it));
            jsonObject.put("previewURL", globalConfig.getHost() + "/visual/demo/demo.html?cameraIndexCode=" + it.getIndexCode());
            return jsonObject;
        }).collect(Collectors.toList());
        return ApiResp.respOK(collect, page.getTotal());
    }

}
