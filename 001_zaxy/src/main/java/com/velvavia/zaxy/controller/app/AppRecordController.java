/*
 * Serves the mobile app's /app/record endpoints: listing, viewing, editing and finishing incident
 * records, and distributing and reviewing reports. Each handler unpacks its DTO, adds caller
 * details from the TokenBean where the service needs them, and delegates to IncidentRecordService.
 * Flow listing is the exception and goes to IncidentFlowService. Every result is wrapped in
 * ApiResp.respOK.
 */
package com.velvavia.zaxy.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import com.velvavia.zaxy.pojos.dto.app.record.RecordFinishedDTO;
import com.velvavia.zaxy.pojos.dto.app.record.RecordListDTO;
import com.velvavia.zaxy.pojos.dto.app.record.ReportDistributeDTO;
import com.velvavia.zaxy.pojos.dto.app.record.ReportDistributeExamineDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordEditDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.app.record.IncidentRecordTypeVo;
import com.velvavia.zaxy.pojos.vo.app.record.RecordListVo;
import com.velvavia.zaxy.pojos.vo.manager.IdKeywordDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordInfoVo;
import com.velvavia.zaxy.service.IncidentFlowService;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/app/record")
public class AppRecordController {

    @Resource
    IncidentRecordService recordService;
    @Resource
    IncidentFlowService flowService;

    @GetMapping("/list")
    public ApiResp<List<RecordListVo>> recordList(RecordListDTO dto, TokenBean bean) {
        // The page object comes from the DTO's paging fields, and the caller's id is passed so the
        // service can scope the list to that user.
        Page<IncidentRecord> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordList(dto, page, bean.getId()));
    }

    @PostMapping("/edit")
    public ApiResp<String> recordEdit(@Valid @RequestBody RecordEditDTO dto, TokenBean bean) {
        // The whole TokenBean is handed over, not just the id, so the service can read the other
        // token fields.
        recordService.recordEdit(dto, bean);
        return ApiResp.respOK("");
    }

    @GetMapping("/info")
    public ApiResp<RecordInfoVo> recordInfo(@Valid IdDTO dto, TokenBean bean) {
        // The second argument is always an empty string on this app path.
        return ApiResp.respOK(recordService.recordInfo(dto.getId(), "", bean.getId()));
    }

    @GetMapping("/type/list")
    public ApiResp<List<IncidentRecordTypeVo>> recordTypePage(PageDTO dto, String groupId) {
        // Any client paging is overridden: page 1 with size -1, which MyBatis-Plus treats as no
        // limit, so every type in the group is returned.
        dto.setPageNum(1L);
        dto.setPageSize(-1L);
        Page<IncidentRecordType> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordTypePage(dto, page, groupId));
    }

    @PostMapping("/finished")
    public ApiResp<String> recordFinished(@Valid @RequestBody RecordFinishedDTO dto, TokenBean bean) {
        // Besides the caller id, the token's extra value is passed; getCurrentUserName in
        // ZaxyWebConfigurer also treats that value as the user's name.
        recordService.recordFinished(dto, bean.getId(), bean.getExtra());
        return ApiResp.respOK("");
    }

    /**
     * 获取处置流程列表
     */
    @GetMapping("/flow/list")
    public ApiResp<List<IncidentFlow>> flowList() {
        // Returns the full flow list with no paging or filtering.
        return ApiResp.respOK(flowService.flowList());
    }

    @PostMapping("/report/distribute")
    public ApiResp<String> reportDistribute(@Valid @RequestBody ReportDistributeDTO dto, TokenBean bean) {
        // The caller's id is recorded as the one distributing the report.
        recordService.reportDistribute(dto, bean.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/report/distribute/examine")
    public ApiResp<List<IncidentJudge>> reportDistributeExamine(@Valid @RequestBody ReportDistributeExamineDTO dto) {
        // Review takes only the DTO and returns the matching judge entries.
        return ApiResp.respOK(recordService.reportDistributeExamine(dto));
    }

    @PostMapping("/report/distribute/examine/user")
    public ApiResp<List<IdNameVo>> reportDistributeExamineUser(@Valid @RequestBody IdKeywordDTO dto) {
        // The DTO's id and keyword are passed separately to search for users who can review.
        return ApiResp.respOK(recordService.reportDistributeExamineUser(dto.getId(), dto.getKeyword()));
    }

}
