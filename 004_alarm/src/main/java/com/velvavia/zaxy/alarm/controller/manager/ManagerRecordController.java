/*
 * Handles alarm-record management over HTTP under manager/record/. Each endpoint validates its
 * input, passes it to ZaxyAlarmRecordService or ZaxyUserRoleService, and wraps the result in
 * ApiResp. Paged endpoints return the page's records together with the total count. Mutations
 * return an empty string on success. Soft deletion and false-alarm marking are built here as
 * lambda update wrappers. The class-level @Validated lets constraints on plain query parameters,
 * such as campusNo in auditList, be enforced.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyUserRole;
import com.velvavia.zaxy.alarm.pojos.dto.AuditDTO;
import com.velvavia.zaxy.alarm.pojos.dto.FileDTO;
import com.velvavia.zaxy.alarm.pojos.dto.MistakeDTO;
import com.velvavia.zaxy.alarm.pojos.dto.RecordAddDTO;
import com.velvavia.zaxy.alarm.pojos.dto.RecordListDTO;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;
import com.velvavia.zaxy.alarm.service.ZaxyUserRoleService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/record/")
@RoleAuthority(value = "manage", group = "incident")
@Validated
public class ManagerRecordController {
    @Resource
    ZaxyAlarmRecordService zaxyAlarmRecordService;

    @Resource
    ZaxyUserRoleService zaxyUserRoleService;

    @GetMapping("list")
    public ApiResp<List<RecordInfoVo>> list(@Valid RecordListDTO dto) {
        // The false flag is passed to the service unchanged. The records and total of the
        // resulting Page are split into the response so the client gets one page plus the overall
        // count.
        Page<RecordInfoVo> page = zaxyAlarmRecordService.managerRecordList(dto, false);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("import/record")
    public ApiResp<String> importRecord(@Valid @RequestBody FileDTO dto) {
        return ApiResp.respOK(zaxyAlarmRecordService.importRecord(dto.getFile()));
    }

    @PostMapping("export/record")
    public ApiResp<String> exportRecord(@Valid RecordListDTO dto) {
        // Takes the same filter DTO as list, bound from request parameters rather than a JSON
        // body, and returns the string the service produces.
        return ApiResp.respOK(zaxyAlarmRecordService.exportRecord(dto));
    }

    @PostMapping("/del")
    public ApiResp<String> del(@Valid @RequestBody IdDTO dto) {
        // Soft delete: is_deleted is set to 1 instead of removing the row, so detail, which
        // filters on is_deleted = 0, no longer finds it. An id matching no row still returns
        // success.
        zaxyAlarmRecordService.update(Wrappers.<ZaxyAlarmRecord>lambdaUpdate()
                .set(DaoBase::getIsDeleted, 1)
                .eq(DaoBase::getId, dto.getId()));
        return ApiResp.respOK("");
    }

    @GetMapping("get/role")
    public ApiResp<ZaxyUserRole> getRole(TokenBean bean) {
        return ApiResp.respOK(zaxyUserRoleService.getRoleAndCampusNo(bean));
    }

    @GetMapping("detail")
    public ApiResp<RecordInfoVo> detail(String id) {
        // Reuses the paged list query with a default PageDTO and a wrapper pinned to one
        // non-deleted id, then returns only the first record. An unknown or deleted id yields a
        // null payload, not an error.
        Page<RecordInfoVo> page = zaxyAlarmRecordService.recordList(new PageDTO(), new QueryWrapper<ZaxyAlarmRecord>()
                .eq("is_deleted", 0)
                .eq("id", id));
        if (CollUtil.isEmpty(page.getRecords())) {
            return ApiResp.respOK(null);
        }
        return ApiResp.respOK(page.getRecords().get(0));
    }

    @GetMapping("distribution/list")
    public ApiResp<List<RecordInfoVo>> distributionList(PageDTO dto, String campusNo) {
        // Same service call as auditList, but with the flag false and no constraint on campusNo.
        Page<RecordInfoVo> page = zaxyAlarmRecordService.distributionList(dto, campusNo, false);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("audit/list")
    public ApiResp<List<RecordInfoVo>> auditList(PageDTO dto, @NotEmpty(message = "请输入校区编号") String campusNo) {
        // Passing true selects the other variant of the distribution query. A missing or empty
        // campusNo is rejected by validation before this runs.
        Page<RecordInfoVo> page = zaxyAlarmRecordService.distributionList(dto, campusNo, true);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("info")
    public ApiResp<RecordInfoVo> recordInfo(String no) {
        return ApiResp.respOK(zaxyAlarmRecordService.findUserInfo(no));
    }

    @PostMapping("edit")
    public ApiResp<String> recordAdd(@Valid @RequestBody RecordAddDTO recordAddDTO, TokenBean bean) {
        // topic0 and content are checked here in addition to @Valid, so a blank value fails with
        // ApiException.
        if (StrUtil.isBlank(recordAddDTO.getTopic0()) || StrUtil.isBlank(recordAddDTO.getContent())) {
            throw new ApiException("有必填项为空请填写");
        }
        // When the id is blank, source and manner are both overwritten with the same fixed
        // offline-alarm label. When an id is given, the client's values pass through.
        if (StrUtil.isBlank(recordAddDTO.getId())) {
            recordAddDTO.setSource("线下报警");
            recordAddDTO.setManner("线下报警");
        }
        zaxyAlarmRecordService.recordEdit(recordAddDTO, bean);
        return ApiResp.respOK("");
    }

    @PostMapping("mistake")
    public ApiResp<String> importRecord(@Valid @RequestBody MistakeDTO dto) {
        // One update sets status to mistake, its display name and the submitted reason. This
        // method is an overload of the importRecord name, mapped to mistake.
        zaxyAlarmRecordService.update(Wrappers.<ZaxyAlarmRecord>lambdaUpdate()
                .eq(DaoBase::getId, dto.getId())
                .set(ZaxyAlarmRecord::getStatus, "mistake")
                .set(ZaxyAlarmRecord::getStatusName, "误报")
                .set(ZaxyAlarmRecord::getMistakeReason, dto.getMistakeReason()));
        return ApiResp.respOK("");
    }

    @GetMapping("recordingContent")
    public ApiResp<String> recordingContent(String id) {
        return ApiResp.respOK(zaxyAlarmRecordService.recordingContent(id));
    }

    @PostMapping("listen")
    public ApiResp<String> listen(@Valid @RequestBody AuditDTO dto) {
        zaxyAlarmRecordService.listen(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("audit/affirm")
    public ApiResp<String> auditAffirm(@Valid @RequestBody IdDTO dto) {
        zaxyAlarmRecordService.auditAffirm(dto);
        return ApiResp.respOK("");
    }

}
