/*
 * Serves admin endpoints under manager/score for score records and per-user score lists. Paged
 * queries go to VehicleUserRecordService or VehicleUserScoreService and return one page's records
 * with the total. The two export handlers rerun those same queries with page size -1, refuse an
 * empty result, write the rows to a new xlsx file with EasyExcel and return a web path to it.
 * Reviewing reconsideration requests, editing a record and importing records from a file go to
 * VehicleUserRecordService, together with the caller's TokenBean where the handler takes one.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.PageRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ScoreRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleUserRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.recordPageDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.ExcelUserScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.ScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zaxy.vehicle.service.VehicleUserRecordService;
import com.velvavia.zaxy.vehicle.service.VehicleUserScoreService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 管理端计分相关
 */
@RestController
@RequestMapping("manager/score")
@RoleAuthority(value = "record", group = "managerBreak", platform = "web")
public class ManagerScoreRecordController {
    @Resource
    VehicleUserRecordService vehicleUserRecordService;
    @Resource
    GlobalConfig globalConfig;
    /**
     * The capitalised name is kept as it stands. This service backs the score list and its export,
     * while the record endpoints use vehicleUserRecordService.
     */
    @Resource
    VehicleUserScoreService UserScoreService;

    @GetMapping("record/page")
    @OperationLog(title = "管理端计分管理", subject = "计分记录分页")
    public ApiResp<List<UserScoreVo>> recordPage(recordPageDTO dto) {
        Page<UserScoreVo> page = vehicleUserRecordService.recordPage(dto);
        return respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("excel")
    @OperationLog(title = "管理端计分管理", subject = "计分记录导出")
    public ApiResp<String> exceptionExcel(recordPageDTO dto) {
        // MyBatis-Plus treats a negative page size as unpaged, so a size of -1 makes the reused
        // paged query return every matching row instead of one page. The caller's dto is changed
        // in place.
        dto.setPageSize(-1L);
        // Calls this controller's own recordPage directly and reads the record list from its
        // ApiResp, so the page endpoint and the export share one query path.
        List<UserScoreVo> data = recordPage(dto).getData();
        if (CollUtil.isEmpty(data)) {
            // Stops before any file is created when nothing matches the filter.
            throw new ApiException("暂无数据，无法导出");
        }
        List<ExcelUserScoreVo> modePointRecordExcelVos
                = BeanUtil.copyToList(data, ExcelUserScoreVo.class);
        for (ExcelUserScoreVo vo : modePointRecordExcelVos) {
            if (StrUtil.isNotBlank(vo.getBreakTime())) {
                // Rewrites each non-blank break time into Hutool's default DateTime text,
                // "yyyy-MM-dd HH:mm:ss", whatever format it arrived in. Blank values are left as
                // they are.
                vo.setBreakTime(DateUtil.parse(vo.getBreakTime()).toString());
            }
        }
        // The file is written to the absolute path on disk, but the client gets a URL-style path
        // built from the service name and the path's HTTP part. For example, a service "vehicle"
        // and an HTTP path "/x.xlsx" give "/vehicle/x.xlsx".
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelUserScoreVo.class)
                .sheet("计分记录")
                .doWrite(modePointRecordExcelVos);
        return respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }

    @PostMapping("record/examine")
    @OperationLog(title = "管理端计分管理", subject = "复议审核")
    public ApiResp<String> examineRecord(@RequestBody @Valid ExamineDTO dto) {
        vehicleUserRecordService.examineRecord(dto);
        return respOK("");
    }

    @PostMapping("record/edit")
    @OperationLog(title = "管理端计分管理", subject = "违章扣分记录编辑")
    public ApiResp<String> appRecordEdit(@RequestBody @Valid VehicleUserRecordDTO dto, TokenBean tokenBean) {
        vehicleUserRecordService.addRecord(dto, tokenBean);
        return respOK("");
    }

    @PostMapping("import/record")
    @OperationLog(title = "管理端计分管理", subject = "导入违章记录")
    public ApiResp<String> importRecord(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // Whatever string the import returns is handed back to the client as the response data.
        return respOK(vehicleUserRecordService.importRecord(dto, bean));
    }

    @ApiOperation("记分列表")
    @GetMapping("/record/pageScoreList")
    @OperationLog(title = "管理端计分管理", subject = "记分列表")
    public ApiResp<List<ScoreVo>> pageScoreList(PageRecordDTO dto) {
        Page<ScoreVo> pageList = UserScoreService.pageScoreList(dto);
        return respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("扣分详情")
    @GetMapping("/record/list")
    @OperationLog(title = "管理端计分管理", subject = "扣分详情")
    public ApiResp<List<UserScoreVo>> recordList(@Valid ScoreRecordDTO dto) {
        Page<UserScoreVo> userScoreVoPage = vehicleUserRecordService.recordList(dto);
        return respOK(userScoreVoPage.getRecords(), userScoreVoPage.getTotal());
    }

    @GetMapping("/record/pageScore/excel")
    @OperationLog(title = "管理端计分管理", subject = "导出计分列表")
    public ApiResp<String> exceptionExcel(PageRecordDTO dto) {
        // Uses the same -1 page size as the record export, so the score list query returns every
        // row.
        dto.setPageSize(-1L);
        List<ScoreVo> records = UserScoreService.pageScoreList(dto).getRecords();
        if (CollUtil.isEmpty(records)) {
            throw new ApiException("暂无数据，无法导出");
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // Unlike the record export, the ScoreVo rows are written directly, with no bean copy and
        // no date reformatting.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ScoreVo.class)
                .sheet("计分列表")
                .doWrite(records);
        return respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }
}
