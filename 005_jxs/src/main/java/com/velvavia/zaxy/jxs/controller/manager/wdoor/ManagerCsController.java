/*
 * Pages ZjsuModeMonitoring rows through the service's generic MyBatis-Plus page call, with the
 * query built inline. Deleted rows are left out and the oldest rows come first. regionIndexCode is
 * handed to the project wrapper's eqNotEmpty.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoring;
import com.velvavia.zaxy.jxs.service.ZjsuModeMonitoringService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/clcs/device")
@RoleAuthority(group = "acsDevice", platform = "web", value = "clcs")
public class ManagerCsController {

    @Resource
    ZjsuModeMonitoringService zjsuModeMonitoringService;

    @GetMapping("/page")
    public ApiResp<List<ZjsuModeMonitoring>> acsDevicePage(PageDTO pageDTO, String regionIndexCode) {
        // pageDTO.pageObj() supplies the page and size, and the page returned holds both the
        // records and the total used in the response.
        Page<ZjsuModeMonitoring> zjsuModeAcsDevicePage = zjsuModeMonitoringService
                .page(pageDTO.pageObj(), new TLambdaQueryWrapper<ZjsuModeMonitoring>()
                        .eqNotEmpty(ZjsuModeMonitoring::getRegionIndexCode, regionIndexCode)
                        .eq(DaoBase::getIsDeleted, 0)
                        .orderByAsc(DaoBase::getCreateTime)
                );
        return ApiResp.respOK(zjsuModeAcsDevicePage.getRecords(), zjsuModeAcsDevicePage.getTotal());
    }

}
