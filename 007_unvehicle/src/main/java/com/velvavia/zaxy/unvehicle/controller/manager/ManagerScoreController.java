/*
 * Serves the manager-side score endpoints under /manager/score. They add penalty and violation
 * records one at a time or from a comma-separated source list, review reconsideration requests,
 * page, export and import score data, and report counts. Each handler passes the request DTO, plus
 * the caller's TokenBean where it has one, to VmScoreRecordService and wraps the result in
 * ApiResp. The two single-record score adds first build a fingerprint from the caller id and an
 * MD5 of userId-vehicleId-sourceId and cache it for 10 units, so an identical submission inside
 * that window is rejected. Several handlers preset recordType 1 or pageSize -1 on the DTO before
 * delegating.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.zaxy.unvehicle.pojos.dto.AuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ReasonDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UserRulesRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ExamineDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.PageRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.RecordViolationsAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ScoreAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.IllegalCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreVo;
import com.velvavia.zaxy.unvehicle.service.VmScoreRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "分数管理")
@RestController
@RequestMapping("/manager/score")
public class ManagerScoreController {

    /**
     * Every handler in this controller delegates its work to this service, and the controller
     * keeps no other state of its own.
     */
    @Resource
    VmScoreRecordService vmScoreRecordService;
    /**
     * Used here only to hold the duplicate-submission fingerprints. Whether an entry exists is
     * what blocks a repeat; its value does not matter.
     */
    @Resource
    TsCacheService tsCacheService;


    /**
     * 添加违规记录
     */
    @RequestMapping("/record/add")
    @OperationLog(title = "分数管理", subject = "添加违规记录")
    @RoleIgnore
    public ApiResp<String> addRecord(@Valid @RequestBody ScoreAddDTO dto, TokenBean bean) {
        // 获取到操作指纹，防止重复操作
        String fingerprint = String.format("SUBMIT:%s:%s", bean.getId(), DigestUtils.md5Hex(dto.getUserId() + "-" + dto.getVehicleId() + "-" + dto.getSourceId()));
        // The read and the put share one monitor on this controller instance, so two concurrent
        // identical requests cannot both see an empty entry before either writes. With the default
        // singleton scope this serialises every caller of this endpoint.
        synchronized (this) {
            // 检测重复操作
            String s = tsCacheService.get(fingerprint);
            // Any non-empty value means the same caller already sent the same user, vehicle and
            // source within the cache lifetime. For example, operator 7 sending user 3, vehicle 5,
            // source 9 twice produces SUBMIT:7: followed by the MD5 of "3-5-9" both times.
            if (ObjectUtil.isNotEmpty(s)) {
                throw new ApiException("操作过于频繁，请稍后再试");
            }
            // 添加到操作缓存，防止重复操作
            tsCacheService.put(fingerprint, "LOCK", 10L);
        }
        // This runs outside the lock so a slow insert does not hold up other submissions. The
        // fingerprint stays cached even if addrecord throws, so a retry with the same data is
        // refused until the entry expires.
        vmScoreRecordService.addrecord(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * 添加道闸违规记录
     */
    @RequestMapping("/turn/record/add")
    @OperationLog(title = "分数管理", subject = "添加道闸违规记录")
    @RoleIgnore
    public ApiResp<String> addTurnRecord(@Valid @RequestBody ScoreAddDTO dto, TokenBean bean) {
        // 获取到操作指纹，防止重复操作
        String fingerprint = String.format("SUBMIT:%s:%s", bean.getId(), DigestUtils.md5Hex(dto.getUserId() + "-" + dto.getVehicleId() + "-" + dto.getSourceId()));
        // 检测重复操作
        String s = tsCacheService.get(fingerprint);
        // This check and the put below are not inside the synchronized block used by addRecord.
        // The fingerprint format is the same, so a submission here and one on /record/add with the
        // same user, vehicle and source collide.
        if (ObjectUtil.isNotEmpty(s)) {
            throw new ApiException("操作过于频繁，请稍后再试");
        }
        // 添加到操作缓存，防止重复操作
        tsCacheService.put(fingerprint, "LOCK", 10L);
        // recordType is set after the fingerprint is built, so it plays no part in duplicate
        // detection.
        dto.setRecordType(1);
        vmScoreRecordService.addrecord(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * 添加道闸违规记录(批量)
     */
    @RequestMapping("/turn/record/add/batch")
    @OperationLog(title = "分数管理", subject = "添加道闸违规记录")
    @RoleIgnore
    public ApiResp<String> addTurnRecordBatch(@Valid @RequestBody ScoreAddDTO dto, TokenBean bean) {
        // The type is set once on the incoming DTO, so every per-source copy made below inherits
        // recordType 1.
        dto.setRecordType(1);
        // 批量记分
        String[] split = dto.getSourceId().split(",");
        for (String single : split) {
            // A fresh copy is made for each segment so setting its sourceId leaves the template
            // DTO unchanged for the next iteration.
            ScoreAddDTO scoreAddDTO = BeanUtil.copyProperties(dto, ScoreAddDTO.class);
            scoreAddDTO.setSourceId(single);
            // An exception from one source ends the loop and propagates, so the sources after it
            // are not processed.
            vmScoreRecordService.addrecord(scoreAddDTO, bean);
        }
        return ApiResp.respOK("");
    }

    /**
     * 复议审核
     */
    @PostMapping("/record/examine")
    @OperationLog(title = "分数管理", subject = "复议审核")
    public ApiResp<String> examineRecord(@RequestBody @Valid ExamineDTO dto) {
        vmScoreRecordService.examineRecord(dto);
        return ApiResp.respOK("");
    }

    /**
     * 重置复议审核
     */
    @PostMapping("/record/reconsideration/reset")
    @OperationLog(title = "分数管理", subject = "重置复议状态")
    public ApiResp<String> resetReconsideration(@RequestBody IdDTO dto) {
        // Only the id is forwarded, and without @Valid no bean validation runs on the body.
        vmScoreRecordService.resetReconsideration(dto.getId());
        return ApiResp.respOK("");
    }


    @ApiOperation("扣分总记录")
    @GetMapping("/record/pageRecordVo")
    @OperationLog(title = "分数管理", subject = "扣分总记录")
    @RoleIgnore
    public ApiResp<List<ScoreRecordVo>> pageRecordVo(PageRecordDTO dto) {
        // Returns the page's records together with the overall total so the client can page
        // through them. The same service call also backs /record/list and /record/violations/page.
        Page<ScoreRecordVo> pageList = vmScoreRecordService.pageRecordVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    @ApiOperation("我添加的违章记录")
    @GetMapping("/record/by/me")
    @OperationLog(title = "分数管理", subject = "我添加的违章记录")
    public ApiResp<List<ScoreRecordVo>> pageRecordByMe(PageRecordDTO dto, TokenBean bean) {
        Page<ScoreRecordVo> pageList = vmScoreRecordService.pageRecordByMe(dto, bean);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("我添加的违章记录车辆数")
    @GetMapping("/record/vehicle/total/by/me")
    @OperationLog(title = "分数管理", subject = "我添加的违章记录车辆数")
    public ApiResp<Long> pageRecordVehicleTotalByMe(PageRecordDTO dto, TokenBean bean) {
        // Only the total from the service's paged result is returned; the page's records are
        // discarded.
        Page<ScoreRecordVo> pageList = vmScoreRecordService.pageRecordVehicleTotalByMe(dto, bean);
        return ApiResp.respOK(pageList.getTotal());
    }


    @ApiOperation("扣分详情")
    @GetMapping("/record/list")
    @OperationLog(title = "分数管理", subject = "扣分详情")
    public ApiResp<List<ScoreRecordVo>> recordList(PageRecordDTO dto) {
        // Uses the same query as pageRecordVo but has no @RoleIgnore.
        Page<ScoreRecordVo> pageList = vmScoreRecordService.pageRecordVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    @ApiOperation("记分列表")
    @GetMapping("/record/pageScoreVo")
    @OperationLog(title = "分数管理", subject = "记分列表")
    public ApiResp<List<ScoreVo>> pageScoreVo(PageRecordDTO dto) {
        Page<ScoreVo> pageList = vmScoreRecordService.pageScoreVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    @ApiOperation("删除记分记录")
    @PostMapping("/record/del")
    @OperationLog(title = "分数管理", subject = "删除记分记录")
    public ApiResp<String> delRecord(@Valid @RequestBody ReasonDTO dto) {
        vmScoreRecordService.delRecord(dto);
        return ApiResp.respOK("");
    }


    @GetMapping("/scoreExcel")
    @ApiOperation("导出记分列表")
    @OperationLog(title = "分数管理", subject = "导出记分列表")
    public void scoreExcel(PageRecordDTO dto, HttpServletResponse response){
        // Overrides any page size sent in the query string before the service builds the export.
        // The service is given the servlet response to write to, so nothing is returned here.
        dto.setPageSize(-1L);
        vmScoreRecordService.scoreExcel(dto, response);
    }

    @ApiOperation("导入加分")
    @PostMapping("/importAddScoreExcel")
    @OperationLog(title = "人员计分", subject = "导入加分")
    public ApiResp<String> importAddScoreExcel(@Valid @RequestBody FileDTO dto, TokenBean bean) {
        return ApiResp.respOK(vmScoreRecordService.importAddScoreExcel(dto, bean));
    }

    @GetMapping("/recordExcel")
    @ApiOperation("导出扣分总记录列表")
    @OperationLog(title = "分数管理", subject = "导出扣分总记录列表")
    public ApiResp<String> recordExcel(PageRecordDTO dto){
        // Unlike scoreExcel, this export's result comes back as a string inside ApiResp instead of
        // being written to the response.
        return ApiResp.respOK(vmScoreRecordService.recordExcel(dto));
    }

    @GetMapping("/illegal/count")
    @OperationLog(title = "分数管理", subject = "违规总数统计")
    public ApiResp<IllegalCountVo> illegalCount() {
        return ApiResp.respOK(vmScoreRecordService.getIllegalCount());
    }

    @ApiOperation("审核计分记录")
    @PostMapping("/audit")
    @OperationLog(title = "分数管理", subject = "审核计分记录")
    public ApiResp<String> audit(@Valid @RequestBody AuditDTO dto, TokenBean tokenBean) {
        // The caller's token is passed along with the audit decision.
        vmScoreRecordService.audit(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @ApiOperation("添加违规记录")
    @RequestMapping("/record/violations/add")
    @OperationLog(title = "分数管理", subject = "添加违规记录")
    @RoleIgnore
    public ApiResp<String> addViolationsRecord(@Valid @RequestBody RecordViolationsAddDTO dto, TokenBean bean) {
        vmScoreRecordService.addViolationsRecord(dto, bean);
        return ApiResp.respOK("");
    }

    @ApiOperation("批量添加违规记录")
    @RequestMapping("/record/violations/add/batch")
    @OperationLog(title = "分数管理", subject = "添加违规记录")
    @RoleIgnore
    public ApiResp<String> addViolationsRecordBatch(@Valid @RequestBody RecordViolationsAddDTO dto, TokenBean bean) {
        // Splits the same way as the turn batch above: a null sourceId throws, and each
        // non-trailing segment becomes its own record from a separate DTO copy. No fingerprint
        // check is made.
        String[] split = dto.getSourceId().split(",");
        for (String single : split) {
            RecordViolationsAddDTO newDto = BeanUtil.copyProperties(dto, RecordViolationsAddDTO.class);
            newDto.setSourceId(single);
            vmScoreRecordService.addViolationsRecord(newDto, bean);
        }
        return ApiResp.respOK("");
    }

    @ApiOperation("违规记录分页")
    @GetMapping("/record/violations/page")
    @OperationLog(title = "分数管理", subject = "违规记录分页")
    public ApiResp<List<ScoreRecordVo>> recordViolationsList(PageRecordDTO dto) {
        // Forces recordType to 1, the value addTurnRecord stores, overriding any type in the query
        // string before the shared pageRecordVo call.
        dto.setRecordType(1);
        Page<ScoreRecordVo> pageList = vmScoreRecordService.pageRecordVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @GetMapping("/record/violations/excel")
    @ApiOperation("导出违规记录")
    @OperationLog(title = "分数管理", subject = "导出违规记录")
    public ApiResp<String> recordViolationsExcel(PageRecordDTO dto) {
        // Both values are overridden so the export ignores any page size or type the client
        // supplied.
        dto.setPageSize(-1L);
        dto.setRecordType(1);
        return ApiResp.respOK(vmScoreRecordService.recordViolationsExcel(dto));
    }

    @ApiOperation("删除违规记录")
    @PostMapping("/record/violations/del")
    @OperationLog(title = "分数管理", subject = "删除违规记录")
    public ApiResp<String> delViolationsRecord(@Valid @RequestBody ReasonDTO dto) {
        vmScoreRecordService.delViolationsRecord(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("/user/has/rules/record/today")
    @ApiOperation("查询用户违规类型列表是否有记录")
    @TokenIgnore
    public ApiResp<String> hasUserRulesRecordToday(@Valid UserRulesRecordDTO dto, TokenBean bean) {
        // Under @TokenIgnore the TokenBean is accepted but not used; only the DTO reaches the
        // service.
        return ApiResp.respOK(vmScoreRecordService.hasUserRulesRecordToday(dto));
    }

}
