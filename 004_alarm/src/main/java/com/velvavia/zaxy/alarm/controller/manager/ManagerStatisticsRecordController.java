/*
 * Serves one read-only, paged listing of ZaxyStatisticsRecord under manager/statistic/record,
 * optionally narrowed by a source parameter. The class is annotated with RoleAuthority using value
 * record in group model.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyStatisticsRecord;
import com.velvavia.zaxy.alarm.service.ZaxyStatisticsRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/statistic/record")
@RoleAuthority(value = "record", group = "model")
public class ManagerStatisticsRecordController {
    @Resource
    ZaxyStatisticsRecordService zaxyStatisticsRecordService;

    @GetMapping("page")
    public ApiResp<List<ZaxyStatisticsRecord>> page(PageDTO dto, String source) {
        // The page settings and source go straight to the service. The response carries this
        // page's records plus the total count for client-side paging.
        Page<ZaxyStatisticsRecord> page = zaxyStatisticsRecordService.recordPage(dto, source);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
