/*
 * Maps the incident record list endpoints under /manager/record: paging and export, seriousness
 * setting, editing, deletion, detail, filing, redistribution pickers, marking as solved, filing
 * reports and camera listing. Nearly every method unpacks its request DTO and the caller's
 * TokenBean, delegates to IncidentRecordService, and wraps the result in ApiResp. The edit
 * endpoint also updates judge remarks through IncidentRecordJudgeMapper after the service call.
 * Paged endpoints pass a Page built from the DTO to the service and read the total from that same
 * Page afterwards.
 */
package com.velvavia.zaxy.controller.manager.record;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.mapper.IncidentRecordJudgeMapper;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordJudge;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousness;
import com.velvavia.zaxy.pojos.dto.SeriousnessSetDTO;
import com.velvavia.zaxy.pojos.dto.app.record.RecordFinishedDTO;
import com.velvavia.zaxy.pojos.dto.app.record.ReportDistributeExamineDTO;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeUserPageDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.FilingReportDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.ManagerReportDistributeDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingBatchDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingBatchExportDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserListVo;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.CameraListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.FilingReportVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordInfoVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordJudgeInfoVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordPageVo;
import com.velvavia.zaxy.service.IncidentJudgeService;
import com.velvavia.zaxy.service.IncidentRecordService;
import com.velvavia.zaxy.service.IncidentSeriousnessService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据列表
 */
@RestController
@RequestMapping("/manager/record")
@RoleAuthority(value = "list", group = "record")
public class ManagerRecordController {

    @Resource
    IncidentRecordService recordService;

    @Resource
    IncidentJudgeService judgeService;

    @Resource
    IncidentSeriousnessService incidentSeriousnessService;

    /**
     * Used directly by recordEdit to read and update individual judge rows, bypassing the record
     * service.
     */
    @Resource
    IncidentRecordJudgeMapper incidentRecordJudgeMapper;

    /**
     * 组织结构用户列表
     */
    @GetMapping("/user/page")
    public ApiResp<List<JudgeUserPageVo>> judgeUserPage(JudgeUserPageDTO dto) {

        // Java evaluates arguments left to right, so getTotal runs after judgeUserPage and sees
        // any count the service stored on the page.
        Page<IncidentJudge> page = dto.pageObj();
        return ApiResp.respOK(judgeService.judgeUserPage(dto, page), page.getTotal());
    }

    /**
     * 事件预警：首页事件预警列表
     */
    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<RecordPageVo>> recordPage(RecordPageDTO dto, TokenBean tokenBean) {

        Page<IncidentRecord> page = dto.pageObj();
        // The caller's role id and user id from the token are handed to the service alongside the
        // filters.
        return ApiResp.respOK(recordService.recordPage(dto, page, tokenBean.getRoleId(), tokenBean.getId()), page.getTotal());
    }

    /**
     * 数据列表：导出
     */
    @GetMapping("/export")
    @RoleIgnore
    public ApiResp<String> recordExportPage(RecordPageDTO dto, TokenBean tokenBean) {
        //查所有 不分页
        dto.setPageSize(-1L);
        // The page is built after the size is set, so it picks up the -1. MyBatis-Plus Page treats
        // a negative size as no row limit.
        Page<IncidentRecord> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordExportPage(dto, page, tokenBean.getRoleId(), tokenBean.getId()));
    }

    /**
     * 数据列表：预警等级设置
     */
    @PostMapping("/seriousness")
    @RoleIgnore
    public ApiResp<String> seriousness(@Valid @RequestBody SeriousnessSetDTO dto, TokenBean tokenBean) {

        // The level is loaded first so the service receives the entity instead of a bare id. An
        // unknown id stops the request with an ApiException before anything is written.
        IncidentSeriousness byId = incidentSeriousnessService.getById(dto.getSeriousnessId());
        if (byId == null)
            throw new ApiException("请选择预警类型");
        recordService.setSeriousness(byId, dto, tokenBean);

        return ApiResp.respOK("");
    }

    /**
     * 数据列表：互联网端事件编辑保存
     */
    @PostMapping("/edit")
    public ApiResp<String> recordEdit(@Valid @RequestBody RecordEditDTO dto, TokenBean bean) {
        // The record itself is saved first, and the judge remark updates below run afterwards, one
        // row at a time.
        recordService.recordEdit(dto, bean);
        // A null or empty judge list skips the remark step entirely.
        if (dto.getRecordJudgeInfo() != null && !dto.getRecordJudgeInfo().isEmpty()) {
            for (RecordJudgeInfoVo recordJudgeInfoVo : dto.getRecordJudgeInfo()) {
                // Each entry's id is looked up on its own, and ids with no matching row are
                // skipped without an error.
                IncidentRecordJudge incidentRecordJudge = incidentRecordJudgeMapper.selectById(recordJudgeInfoVo.getId());
                if (incidentRecordJudge == null)
                    continue;
                // StrUtil.equals is null-safe, so null on both sides counts as unchanged. A row is
                // written only when its remark differs: old "a" and new "b" triggers updateById,
                // while old and new "a" does not.
                if (!StrUtil.equals(incidentRecordJudge.getJudgeRemark(), recordJudgeInfoVo.getJudgeRemark())) {
                    incidentRecordJudge.setJudgeRemark(recordJudgeInfoVo.getJudgeRemark());
                    incidentRecordJudgeMapper.updateById(incidentRecordJudge);
                }
            }
        }
        return ApiResp.respOK("");
    }

    /**
     * 数据列表：删除
     */
    @PostMapping("/del")
    public ApiResp<String> recordDel(@Valid @RequestBody IdDTO dto) {

        recordService.recordDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 数据列表：详情
     */
    @GetMapping("/info")
    @RoleIgnore
    public ApiResp<RecordInfoVo> recordInfo(@Valid IdDTO dto, TokenBean bean) {
        // The second service argument is passed as an empty string, and the third is the caller's
        // id from the token.
        return ApiResp.respOK(recordService.recordInfo(dto.getId(), "", bean.getId()));
    }

    /**
     * 数据列表：归档
     */
    @PostMapping("/filing")
    public ApiResp<String> recordFiling(@Valid @RequestBody RecordFilingDTO dto) {

        // The service's returned string becomes the response data as is.
        return ApiResp.respOK(recordService.recordFiling(dto));
    }

    /**
     * 数据列表：批量归档
     */
    @PostMapping("/filing/batch")
    public ApiResp<String> recordFilingBatch(@Valid @RequestBody RecordFilingBatchDTO dto) {

        return ApiResp.respOK(recordService.recordFilingBatch(dto));
    }

    /**
     * 数据列表：重新流转-上报 分发
     */
    @PostMapping("/report/distribute")
    public ApiResp<String> managerReportDistribute(@Valid @RequestBody ManagerReportDistributeDTO dto) {
        recordService.managerReportDistribute(dto);

        return ApiResp.respOK("");
    }

    /**
     * 数据列表：重新流转-分发 选择上报专员（可研判）
     */
    @GetMapping("/get/judge/user/list")
    public ApiResp<List<JudgeUserListVo>> judgeUserList(@Valid IdDTO dto, String keyword) {

        // keyword is an optional query parameter, passed through unchanged and possibly null.
        return ApiResp.respOK(recordService.judgeUserList(dto.getId(), keyword));
    }

    /**
     * 数据列表：重新流转-研判分发 选择研判专员
     */
    @GetMapping("/report/distribute/examine")
    @RoleIgnore
    public ApiResp<List<IncidentJudge>> reportDistributeExamine(@Valid ReportDistributeExamineDTO dto) {
        return ApiResp.respOK(recordService.reportDistributeExamine(dto));
    }

    /**
     * 数据列表：重新流转-流程分发 选择研判专员
     */
    @GetMapping("/flow/distribute/examine")
    @RoleIgnore
    public ApiResp<List<IdNameVo>> flowDistributeExamine(@Valid IdDTO dto, String keyword) {

        return ApiResp.respOK(recordService.flowDistributeExamine(dto, keyword));
    }

    /**
     * 数据列表：重新流转-研判分发 选择研判专员以下用户
     */
    @GetMapping("/report/distribute/examine/user")
    @RoleIgnore
    public ApiResp<List<IdNameVo>> reportDistributeExamineUser(@Valid IdDTO dto, String keyword) {

        return ApiResp.respOK(recordService.reportDistributeExamineUser(dto.getId(), keyword));
    }

    /**
     * 数据列表：标注已解决
     */
    @PostMapping("/finished")
    public ApiResp<String> recordFinished(@Valid @RequestBody RecordFinishedDTO dto, TokenBean tokenBean) {
        // When the body names no user (null or empty), the caller's own id is used, so the record
        // is marked solved on the caller's behalf.
        if (StrUtil.isEmpty(dto.getUserId())) {
            dto.setUserId(tokenBean.getId());
        }
        // A missing cached user is replaced by an empty RedisUser so getName() cannot throw; the
        // name passed on is then whatever a new RedisUser holds. The fallback object is built on
        // every call, even when the user is found.
        RedisUser user = ObjectUtil.defaultIfNull(recordService.getRedisDataService().getUser(dto.getUserId()), new RedisUser());
        recordService.recordFinished(dto, dto.getUserId(), user.getName());
        return ApiResp.respOK("");
    }

    /**
     * 预报告：查询
     */
    @GetMapping("/filing/report")
    public ApiResp<FilingReportVo> filingReport(@Valid FilingReportDTO dto) {

        // Seriousness, id and user name from the query are passed in that order.
        return ApiResp.respOK(recordService.filingReport(dto.getSeriousness(), dto.getId(), dto.getUserName()));
    }

    /**
     * 数据列表：批量导出
     */
    @PostMapping("/filing/batch/export")
    public ApiResp<String> recordFilingBatchExport(@Valid @RequestBody RecordFilingBatchExportDTO dto) {

        return ApiResp.respOK(recordService.recordFilingBatchExport(dto));
    }

    /**
     * 数据列表：摄像头播放
     */
    @GetMapping("/camera/list")
    @RoleIgnore
    public ApiResp<List<CameraListVo>> cameraList(String indexCode) {
        // StrUtil.isEmpty rejects null and "" but lets a whitespace-only code through to the
        // service.
        if (StrUtil.isEmpty(indexCode)) {
            throw new ApiException("设备编号不能为空");
        }
        return ApiResp.respOK(recordService.cameraList(indexCode));
    }
}
