/*
 * Manages firefighting devices for the web manager through a paged device list and two write
 * endpoints. The write endpoints update a device's coordinates or its visibility flag. Every
 * endpoint passes its input straight to ZjsuFirefightingDeviceService, and the write endpoints
 * return an empty string once the service call returns.
 */
package com.velvavia.zaxy.jxs.controller.manager.wfire;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;
import com.velvavia.zaxy.jxs.service.ZjsuFirefightingDeviceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/firefighting")
@RoleAuthority(value = "list", group = "firefightingDevice", platform = "web")
public class ManagerFirefightingDeviceController {


    @Resource
    ZjsuFirefightingDeviceService zjsuFirefightingDeviceService;

    /**
     * 消防设备分页
     * @param dto
     * @return
     */
    @GetMapping("/page")
    public ApiResp<List<ZjsuFirefightingDevice>> firefightingDevicePage(PageDTO dto) {
        // Filtering and ordering are decided in firefightingDevicePage. The controller only splits
        // the page into records and total.
        Page<ZjsuFirefightingDevice> page = zjsuFirefightingDeviceService.firefightingDevicePage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 更新经纬度
     * @param dto
     * @return
     */
    @PostMapping("/update/lnglat")
    public ApiResp<String> updateLnglat(@RequestBody @Valid UpdateLnglatDTO dto) {
        // @Valid runs Bean Validation on the body before the method is entered. A body that breaks
        // the DTO's constraints is rejected without reaching the service.
        zjsuFirefightingDeviceService.updateLnglat(dto);
        return ApiResp.respOK("");
    }


    /**
     * 更新是否可视
     * @param dto
     * @return
     */
    @PostMapping("/is/visual")
    public ApiResp<String> isVisual(@RequestBody @Valid isVisualDTO dto) {
        // The body is validated the same way as in updateLnglat before the visibility flag is
        // passed on.
        zjsuFirefightingDeviceService.isVisual(dto);
        return ApiResp.respOK("");
    }




}
