/*
 * Pages camera-type event records for a fixed group of three event types, newest first, matching
 * the request's search input against device address and source name. The query is built inline
 * with TLambdaQueryWrapper. It runs through the service's page method using the DTO's page object.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventRecord;
import com.velvavia.zaxy.jxs.service.ZjsuHikEventRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 世界经纬度类的告警记录
 * Manager-wmonitor-ManagerEventRecordController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "list", group = "wmonitorEvent", platform = "web")
public class ManagerEventRecordController {

    @Resource
    ZjsuHikEventRecordService zjsuHikEventRecordService;

    /**
     * 世界经纬度类的事件分页
     */
    @GetMapping("/event/record")
    public ApiResp<List<ZjsuHikEventRecord>> page(PageDTO dto) {
        // The three event-type equalities sit inside and(...) so that they form one bracketed OR
        // group. Chained bare, or() would split the whole condition and let through rows of other
        // types, or deleted rows.
        Page<ZjsuHikEventRecord> page = zjsuHikEventRecordService.page(dto.pageObj(), new TLambdaQueryWrapper<ZjsuHikEventRecord>()
                .likeColumns(dto, ZjsuHikEventRecord::getDeviceAddress, ZjsuHikEventRecord::getSrcName).eq(ZjsuHikEventRecord::getType, "camera")
                .eq(DaoBase::getIsDeleted, 0).and(query -> query
                        .eq(ZjsuHikEventRecord::getEventType, "131586").or().eq(ZjsuHikEventRecord::getEventType, "131585").or().eq(ZjsuHikEventRecord::getEventType, "131588"))
                .orderByDesc(DaoBase::getCreateTime)
        );

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
