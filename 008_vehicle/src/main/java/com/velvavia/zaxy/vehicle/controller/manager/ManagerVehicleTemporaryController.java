/*
 * Exposes manager web endpoints under manager/vehicle/temporary/ for paging, editing and deleting
 * temporary vehicles. Each endpoint passes its input to VehicleTemporaryService and wraps the
 * outcome in ApiResp. Access is governed at class level by RoleAuthority (value temporary, group
 * vehicleType), and each endpoint carries its own OperationLog subject.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryEditDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTemporaryVo;
import com.velvavia.zaxy.vehicle.service.VehicleTemporaryService;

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
 * 临时车
 */
@RestController
@RequestMapping("manager/vehicle/temporary/")
@RoleAuthority(value = "temporary", group = "vehicleType", platform = "web")
public class ManagerVehicleTemporaryController {


    /**
     * The controller's only collaborator; every endpoint here delegates to it and keeps no state
     * of its own.
     */
    @Resource
    VehicleTemporaryService vehicleTemporaryService;


    /**
     * 临时列表
     *
     * @param dto
     * @return
     */
    @ApiOperation("临时车列表")
    @GetMapping("page")
    @OperationLog(title = "管理端车辆临时车相关", subject = "临时车列表")
    public ApiResp<List<VehicleTemporaryVo>> temporaryPage(TemporaryPageDTO dto) {
        // TemporaryPageDTO has no @RequestBody, so it is bound from query parameters of the GET
        // request.
        Page<VehicleTemporaryVo> page = vehicleTemporaryService.temporaryPage(dto);
        // Only the current page's records are sent, together with the total match count, so the
        // client can work out how many pages exist.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @ApiOperation("临时车编辑")
    @PostMapping("edit")
    @OperationLog(title = "管理端车辆临时车相关", subject = "临时车编辑")
    public ApiResp<String> temporaryEdit(@RequestBody @Valid TemporaryEditDTO dto) {
        // @Valid checks the body before this call, so a body that fails validation never reaches
        // the service.
        vehicleTemporaryService.temporaryEdit(dto);
        // The empty string is the success payload; failures come back as exceptions from the
        // service.
        return ApiResp.respOK("");
    }


    @ApiOperation("临时车删除")
    @PostMapping("del")
    @OperationLog(title = "管理端车辆临时车相关", subject = "临时车删除")
    public ApiResp<String> temporaryDel(@RequestBody @Valid IdDTO dto) {
        // Only the id is taken from IdDTO and passed on for deletion.
        vehicleTemporaryService.temporaryDel(dto.getId());
        return ApiResp.respOK("");
    }


}
