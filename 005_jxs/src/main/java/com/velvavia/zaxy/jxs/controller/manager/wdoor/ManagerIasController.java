/*
 * Pages ZjsuHikIasDevice rows through the service's generic MyBatis-Plus page call. Deleted rows
 * are left out, the rows are ordered by their sort field ascending, and regionIndexCode is handed
 * to the project wrapper's eqNotEmpty.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikIasDevice;
import com.velvavia.zaxy.jxs.service.ZjsuHikIasDeviceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/ias/device")
@RoleAuthority(group = "acsDevice", platform = "web", value = "ias")
public class ManagerIasController {

    @Resource
    ZjsuHikIasDeviceService zjsuHikIasDeviceService;

    @GetMapping("/page")
    public ApiResp<List<ZjsuHikIasDevice>> acsDevicePage(PageDTO pageDTO, String regionIndexCode) {
        // Sorting is on the sort column, not creation time, so rows with equal sort values have no
        // set order between them.
        Page<ZjsuHikIasDevice> zjsuModeAcsDevicePage = zjsuHikIasDeviceService
                .page(pageDTO.pageObj(), new TLambdaQueryWrapper<ZjsuHikIasDevice>()
                        .eqNotEmpty(ZjsuHikIasDevice::getRegionIndexCode, regionIndexCode)
                        .eq(DaoBase::getIsDeleted, 0)
                        .orderByAsc(ZjsuHikIasDevice::getSort)
                );
        return ApiResp.respOK(zjsuModeAcsDevicePage.getRecords(), zjsuModeAcsDevicePage.getTotal());
    }

}
