/*
 * Serves the manager-side list and export of charging verification log records, both driven by the
 * same paging and filter DTO bound from query parameters. The list response takes its records and
 * total from the service's page result, and the export returns the service's string result as the
 * response data.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.velvavia.annotation.operation.OperationLog;

import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingVerifyLogPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ChargingVerifyLogVo;
import com.velvavia.zaxy.unvehicle.service.VmChargingVerifyLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 充电验证日志Controller
 */
@Api(tags = "充电校验记录管理")
@RestController
@RequestMapping("/manager/charging/verify-log")
public class ManagerChargingVerifyLogController {

    /**
     * One service handles both endpoints, so they apply the same dto filter fields.
     */
    @Resource
    private VmChargingVerifyLogService vmChargingVerifyLogService;

    @ApiOperation("充电校验记录列表")
    @GetMapping("/page")
    @OperationLog(title = "充电管理", subject = "校验记录列表")
    public ApiResp<List<ChargingVerifyLogVo>> page(ChargingVerifyLogPageDTO dto) {
        // pageChargingVerifyLogVo is called once to get the records and again with the same dto to
        // get the total.
        return ApiResp.respOK(vmChargingVerifyLogService.pageChargingVerifyLogVo(dto).getRecords(),vmChargingVerifyLogService.pageChargingVerifyLogVo(dto).getTotal());
    }

    @GetMapping("/export")
    @ApiOperation("导出充电校验记录")
    @OperationLog(title = "充电管理", subject = "导出校验记录")
    public ApiResp<String> export(ChargingVerifyLogPageDTO dto) {
        // The String from export is wrapped as the success payload, and no paging total is
        // attached.
        return ApiResp.respOK(vmChargingVerifyLogService.export(dto));
    }
}
