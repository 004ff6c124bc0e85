/*
 * Exposes a paged list of turnstile devices. The controller only forwards the page settings and
 * the optional state and regionName filters to turnstilesPage, which builds the query, and then
 * repackages the page it gets back.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDevice;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/turnstiles/device")
@RoleAuthority(value = "turnstiles", group = "acsDevice", platform = "web")
public class ManagerTurnstilesController {


    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    /**
     * 门闸设备分页
     * @param dto
     * @return
     */
    @GetMapping("/page")
    public ApiResp<List<ZjsuModeAcsDevice>> acsDevicePage(PageDTO dto,Integer state,String regionName) {

        // All filtering lives in the service. The response carries the current page's rows plus
        // the total match count, so the client can work out page numbers.
        Page<ZjsuModeAcsDevice> page = zjsuModeAcsDeviceService.turnstilesPage(dto,state,regionName);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


}
