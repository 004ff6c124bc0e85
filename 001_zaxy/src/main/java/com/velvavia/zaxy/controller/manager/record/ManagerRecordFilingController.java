/*
 * Serves the archived-record pages under /manager/record, guarded by the filing authority in the
 * record group. It offers a paged list scoped by the caller's role and id, and a detail lookup by
 * id. Both methods delegate to IncidentRecordService and wrap the result in ApiResp.
 */
package com.velvavia.zaxy.controller.manager.record;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordFiling;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordFilingPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *  已归档
 */
@RestController
@RequestMapping("/manager/record")
@RoleAuthority(value = "filing", group = "record")
public class ManagerRecordFilingController {

    @Resource
    IncidentRecordService recordService;

    /**
     * 已归档：列表
     */
    @GetMapping("/filing/page")
    public ApiResp<List<RecordFilingPageVo>> recordFilingPage(RecordPageDTO dto, TokenBean tokenBean) {

        // The total is read from the same page after recordFilingPage runs, since Java evaluates
        // arguments left to right.
        Page<IncidentRecord> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordFilingPage(dto, page, tokenBean.getRoleId(), tokenBean.getId()), page.getTotal());
    }

    /**
     * 已归档：详情
     */
    @GetMapping("/filing/info")
    public ApiResp<IncidentRecordFiling> recordFilingInfo(@Valid IdDTO dto) {

        // Returns the IncidentRecordFiling entity for the id directly, without converting it to a
        // view object.
        return ApiResp.respOK(recordService.recordFilingInfo(dto.getId()));
    }
}
