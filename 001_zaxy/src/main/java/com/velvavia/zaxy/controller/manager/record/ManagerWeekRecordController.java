/*
 * Handles weekly summary reports under /manager/week: generating one for a given week, year and
 * time range, listing them by page with optional time bounds, and deleting one by id. Generation
 * checks its inputs here before calling the record service. Listing relies on the service to fill
 * the Page it is given.
 */
package com.velvavia.zaxy.controller.manager.record;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentWeekReport;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/week")
@RoleAuthority(value = "list", group = "week")
public class ManagerWeekRecordController {

    @Resource
    IncidentRecordService recordService;

    /**
     * 生成周报告总
     */
    @GetMapping("/batch")
    @RoleIgnore
    public ApiResp<String> weekBatch(@Valid String startTime, String endTime, final String week, final String year, TokenBean tokenBean) {

        // Checks run in the order week, year, then the time range, so a request missing several
        // values reports only the first.
        if (StrUtil.isEmpty(week))
            throw new ApiException("周不能为空");

        if (StrUtil.isEmpty(year))
            throw new ApiException("学年不能为空");

        if (StrUtil.isEmpty(startTime) || StrUtil.isEmpty(endTime))
            throw new ApiException("开始结束时间不能为空");

        // The caller's id from the token is passed along with the checked strings, and their
        // format is not checked here.
        recordService.weekBatch(startTime, endTime, week, year, tokenBean.getId());

        return ApiResp.respOK("");
    }

    /**
     * 周报告总列表
     */
    @GetMapping("/list")
    @RoleIgnore
    public ApiResp<List<IncidentWeekReport>> weekList(PageDTO dto, String startTime, String endTime) {

        Page<IncidentWeekReport> page = dto.pageObj();
        // The service's return value is not used, so rows and total are read back from the page
        // object, which weekPage must fill.
        recordService.weekPage(dto, page, startTime, endTime);

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 删除周报告总
     */
    @PostMapping("/list")
    public ApiResp<String> weekDel(@RequestBody @Valid IdDTO dto) {

        // Shares the /list path with the GET listing and is told apart by HTTP method. The report
        // is deleted by the id in the JSON body.
        recordService.weekDel(dto.getId());

        return ApiResp.respOK("");
    }
}
