/*
 * Exposes manager endpoints for vehicle types and for the vehicle limits that belong to a type.
 * Type edit, list and delete go to VehicleTypeService, and limit list, delete and edit go to
 * VehicleLimitService. The class-level @Validated lets Spring check constraints on plain method
 * parameters, such as the @NotEmpty id of limitList. @Valid on a request body does not cover that
 * kind of check.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleLimit;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleLimitDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zaxy.vehicle.service.VehicleLimitService;
import com.velvavia.zaxy.vehicle.service.VehicleTypeService;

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

/**
 * RoleAuthority applies to every endpoint here except vehicleTypeList, which is marked RoleIgnore.
 */
@RestController
@Validated
@RequestMapping("manager/vehicle/type/")
@RoleAuthority(value = "type", group = "vehicleType", platform = "web")
public class ManagerVehicleTypeController {


    @Resource
    VehicleTypeService vehicleTypeService;

    @Resource
    VehicleLimitService vehicleLimitService;


    @PostMapping("edit")
    @OperationLog(title = "管理端车辆类型编辑", subject = "编辑车辆类型")
    public ApiResp<String> edit(@RequestBody @Valid VehicleTypeDTO dto) {
        // One endpoint serves edits; VehicleTypeDTO is validated before the service sees it.
        vehicleTypeService.edit(dto);
        return ApiResp.respOK("");
    }


    /**
     * 车辆类型分页
     *
     * @param isTemporary
     * @return
     */
    @GetMapping("list")
    @RoleIgnore
    @OperationLog(title = "管理端车辆类型编辑", subject = "车辆类型分页")
    public ApiResp<List<VehicleTypeVo>> vehicleTypeList(String isTemporary) {
        // isTemporary is passed through as the raw query string. It is null when the parameter is
        // omitted, and the service decides what it means.
        return ApiResp.respOK(vehicleTypeService.vehicleTypeList(isTemporary));
    }


    @PostMapping("deleted")
    @OperationLog(title = "管理端车辆类型编辑", subject = "车辆类型删除")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Deletes a type by the id taken from IdDTO.
        vehicleTypeService.del(dto.getId());
        return ApiResp.respOK("");
    }


    @GetMapping("limit/list")
    @OperationLog(title = "管理端车辆类型编辑", subject = "查询类型下车辆限制列表")
    public ApiResp<List<VehicleLimit>> limitList(@NotEmpty(message = "请输入id") @Valid String id) {
        // Because the class is @Validated, a missing or empty id is rejected with the message
        // 请输入id before the service is called. The id identifies the type whose limits are listed.
        return ApiResp.respOK(vehicleLimitService.limitList(id));
    }


    @PostMapping("limit/del")
    @OperationLog(title = "管理端车辆类型编辑", subject = "删除类型下车辆限制")
    public ApiResp<String> limitDel(@RequestBody @Valid IdDTO dto) {
        // Removes a single limit by its own id, not by the type id.
        vehicleLimitService.limitDel(dto.getId());
        return ApiResp.respOK("");
    }


    @PostMapping("limit/edit")
    @OperationLog(title = "管理端车辆类型编辑", subject = "车辆类型下车辆限制编辑")
    public ApiResp<String> limitEdit(@RequestBody @Valid VehicleLimitDTO dto) {
        // VehicleLimitDTO is validated first, then handed whole to the service.
        vehicleLimitService.limitEdit(dto);
        return ApiResp.respOK("");
    }


}
