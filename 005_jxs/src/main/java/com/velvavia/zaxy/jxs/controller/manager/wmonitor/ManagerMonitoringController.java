/*
 * Exposes a paged monitoring list and a coordinate update, both delegated to
 * ZjsuModeMonitoringService.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoring;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.service.ZjsuModeMonitoringService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 执法监管设备和车辆信息
 * Manager-wmonitor-ManagerMonitoringController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "monitoring", group = "wmonitor", platform = "web")
public class ManagerMonitoringController {

    @Resource
    ZjsuModeMonitoringService zjsuModeMonitoringService;

    /**
     * 执法监管设备和车辆信息列表
     */
    @GetMapping("/monitoring/page")
    public ApiResp<List<ZjsuModeMonitoring>> monitoringPage(PageDTO dto) {
        // The page's records and its total are returned separately, so the client can show one
        // page and still know how many rows exist.
        Page<ZjsuModeMonitoring> page = zjsuModeMonitoringService.monitoringPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 更新经纬度
     */
    @PostMapping("/monitoring/update/lnglat")
    public ApiResp<String> updateLnglat(@RequestBody @Valid UpdateLnglatDTO dto) {
        // @Valid makes Spring reject a body that fails the DTO's constraints before this call. On
        // success the reply carries an empty string and no result from the service.
        zjsuModeMonitoringService.updateLnglat(dto);
        return ApiResp.respOK("");
    }

}
