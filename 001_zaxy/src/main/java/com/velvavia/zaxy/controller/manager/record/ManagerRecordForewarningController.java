/*
 * Serves one paged list of warning records under /manager/record, guarded by the forewarning
 * authority in the record group. It reuses RecordPageDTO and RecordPageVo from the main record
 * list and hands the caller's role id and user id to the service.
 */
package com.velvavia.zaxy.controller.manager.record;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预警数据
 */
@RestController
@RequestMapping("/manager/record")
@RoleAuthority(value = "forewarning", group = "record")
public class ManagerRecordForewarningController {

    @Resource
    IncidentRecordService recordService;

    /**
     * 预警数据：列表
     */
    @GetMapping("/forewarning/page")
    public ApiResp<List<RecordPageVo>> recordForewarningPage(RecordPageDTO dto, TokenBean tokenBean) {

        // Java evaluates the arguments in order, so recordForewarningPage runs before getTotal
        // reads the count from this page.
        Page<IncidentRecord> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordForewarningPage(dto, page, tokenBean.getRoleId(), tokenBean.getId()), page.getTotal());
    }
}
