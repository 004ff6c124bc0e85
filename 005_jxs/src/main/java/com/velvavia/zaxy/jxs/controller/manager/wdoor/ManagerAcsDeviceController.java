/*
 * Handles access-device management with a thin controller over ZjsuModeAcsDeviceService. The two
 * GET endpoints page devices and their visit records and return each page's records with the total
 * count. The two POST endpoints pass validated JSON bodies to the service for coordinate and
 * visibility updates. All filtering, paging and persistence happen in the service.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsVisit;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDevice;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/acs/device")
@RoleAuthority(group = "acsDevice", platform = "web", value = "access")
public class ManagerAcsDeviceController {

    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<ZjsuModeAcsDevice>> acsDevicePage(PageDTO pageDTO, Integer state, String regionName, String name) {
        // state, regionName and name are optional query parameters and reach the service
        // unchanged, even when null. The service decides how each one narrows the page.
        Page<ZjsuModeAcsDevice> zjsuModeAcsDevicePage = zjsuModeAcsDeviceService.acsDevicePage(pageDTO, state, regionName, name);
        return ApiResp.respOK(zjsuModeAcsDevicePage.getRecords(), zjsuModeAcsDevicePage.getTotal());
    }

    @GetMapping("/user/page")
    @RoleIgnore
    public ApiResp<List<ZjsuAcsVisit>> userPage(PageDTO pageDTO, String indexCode) {
        // indexCode is passed through as sent, and the service pages the ZjsuAcsVisit rows that
        // match it.
        Page<ZjsuAcsVisit> zjsuModeAcsDevicePage = zjsuModeAcsDeviceService.userPage(pageDTO, indexCode);
        return ApiResp.respOK(zjsuModeAcsDevicePage.getRecords(), zjsuModeAcsDevicePage.getTotal());
    }

    @PostMapping("/update/lnglat")
    @RoleIgnore
    public ApiResp<String> updateLnglat(@RequestBody @Valid UpdateLnglatDTO updateLnglatDTO) {
        // @Valid checks the DTO's constraint annotations before the method runs, so an invalid
        // body is rejected without calling the service.
        zjsuModeAcsDeviceService.updateLnglat(updateLnglatDTO);
        return ApiResp.respOK("");
    }

    @PostMapping("/is/visual")
    @RoleIgnore
    public ApiResp<String> isVisual(@RequestBody @Valid isVisualDTO isVisual) {
        // The validated body is passed as is, and the service applies the visibility change.
        zjsuModeAcsDeviceService.isVisual(isVisual);
        return ApiResp.respOK("");
    }

}
