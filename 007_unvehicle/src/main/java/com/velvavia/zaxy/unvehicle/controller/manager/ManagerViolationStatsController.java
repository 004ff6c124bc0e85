/*
 * Serves manager-side violation statistics over GET: an aggregate query, an export and four
 * drill-down listings. Each handler binds its DTO from query parameters, validates it with @Valid
 * and hands it to ViolationStatsService. The aggregate query returns the service's list unchanged,
 * and the export returns whatever string the service produces. The drill-downs return one page of
 * records together with the total count, so clients can page through the results. Every handler is
 * logged through OperationLog under the statistics-analysis title.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDetailDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDrillDownDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsQueryDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.PersonDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationStatsRowVo;
import com.velvavia.zaxy.unvehicle.service.ViolationStatsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "管理端违规统计")
@RestController
@RequestMapping("/manager/stats/violation")
public class ManagerViolationStatsController {

    @Resource
    private ViolationStatsService violationStatsService;


    @ApiOperation(value = "违规统计查询")
    @GetMapping("/query")
    @OperationLog(title = "管理端统计分析", subject = "违规统计查询")
    public ApiResp<List<ViolationStatsRowVo>> query(@Valid ViolationStatsQueryDTO dto) {
        return ApiResp.respOK(violationStatsService.query(dto));
    }

    @ApiOperation(value = "违规统计导出")
    @GetMapping("/export")
    @OperationLog(title = "管理端统计分析", subject = "违规统计导出")
    public ApiResp<String> export(@Valid ViolationStatsQueryDTO dto) {
        // Export reuses ViolationStatsQueryDTO, so it accepts the same filters as query; the
        // response carries only the string the service returns.
        return ApiResp.respOK(violationStatsService.export(dto));
    }

    @ApiOperation(value = "违规统计下钻明细")
    @GetMapping("/detail")
    @OperationLog(title = "管理端统计分析", subject = "违规统计下钻明细")
    public ApiResp<List<ScoreRecordVo>> detail(@Valid ViolationStatsDetailDTO dto) {
        // detail takes ViolationStatsDetailDTO, while the three drill-downs below share
        // ViolationStatsDrillDownDTO; each handler splits the page into its records and the total
        // row count.
        Page<ScoreRecordVo> page = violationStatsService.detail(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @ApiOperation(value = "违规统计人员下钻")
    @GetMapping("/detail/persons")
    @OperationLog(title = "管理端统计分析", subject = "违规统计人员下钻")
    public ApiResp<List<PersonDrillDownVo>> detailPersons(@Valid ViolationStatsDrillDownDTO dto) {
        Page<PersonDrillDownVo> page = violationStatsService.detailPersons(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @ApiOperation(value = "违规统计车辆下钻")
    @GetMapping("/detail/vehicles")
    @OperationLog(title = "管理端统计分析", subject = "违规统计车辆下钻")
    public ApiResp<List<VehicleDrillDownVo>> detailVehicles(@Valid ViolationStatsDrillDownDTO dto) {
        Page<VehicleDrillDownVo> page = violationStatsService.detailVehicles(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @ApiOperation(value = "违规统计违规记录下钻")
    @GetMapping("/detail/violations")
    @OperationLog(title = "管理端统计分析", subject = "违规统计违规记录下钻")
    public ApiResp<List<ScoreRecordVo>> detailViolations(@Valid ViolationStatsDrillDownDTO dto) {
        // This drill-down calls detailViolationRecords, which returns the same ScoreRecordVo rows
        // as detail but is driven by the drill-down filters.
        Page<ScoreRecordVo> page = violationStatsService.detailViolationRecords(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

}
