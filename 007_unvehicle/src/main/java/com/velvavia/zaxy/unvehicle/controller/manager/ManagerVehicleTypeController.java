/*
 * Exposes manager-side HTTP endpoints for vehicle types and their permission configurations. Each
 * handler passes its input to one of two injected services and wraps the outcome in ApiResp.
 * Saving, paging and deleting types, and listing configs, go through VmVehicleTypeService, while
 * deleting and saving configs go through VmVehicleConfigService. The controller holds no state
 * beyond the two services, and every handler carries OperationLog, so each call is recorded under
 * its title and subject.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.config.SaveConfigDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.PageTypeDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveTypeDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleConfigVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleTypeVo;
import com.velvavia.zaxy.unvehicle.service.VmVehicleConfigService;
import com.velvavia.zaxy.unvehicle.service.VmVehicleTypeService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/type/")
public class ManagerVehicleTypeController {

    /**
     * Used only by the config delete and save handlers; the config listing goes through the type
     * service instead.
     */
    @Resource
    VmVehicleConfigService vmVehicleConfigService;

    @Resource
    VmVehicleTypeService vmVehicleTypeService;


    /**
     * 添加/编辑车辆类型
     */
    @ApiOperation(value = "添加/编辑车辆类型")
    @PostMapping("/save")
    @OperationLog(title = "管理端车辆类型管理", subject = "编辑车辆类型", insertKey = "id")
    public ApiResp<String> saveType(@Valid @RequestBody SaveTypeDTO dto) {
        // @Valid makes Spring reject a body that breaks SaveTypeDTO's constraints before this call
        // runs; on success the response payload is an empty string.
        vmVehicleTypeService.saveType(dto);
        return ApiResp.respOK("");
    }

    /**
     * 车辆类型列表
     */
    @ApiOperation(value = "车辆类型列表")
    @GetMapping("/page")
    @OperationLog(title = "管理端车辆类型管理", subject = "车辆类型列表")
    public ApiResp<List<VehicleTypeVo>> pageType(PageTypeDTO dto) {
        // PageTypeDTO is bound from query parameters without @Valid, so unset fields reach the
        // service as null; only this page's records and the overall total are sent back.
        Page<VehicleTypeVo> pageList = vmVehicleTypeService.pageType(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    /**
     * 删除车辆类型
     */
    @ApiOperation(value = "删除车辆类型")
    @PostMapping("/del")
    @OperationLog(title = "管理端车辆类型管理", subject = "删除车辆类型")
    public ApiResp<String> delType(@Valid @RequestBody IdDTO dto) {
        vmVehicleTypeService.delType(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 查询车辆类型权限配置
     */
    @ApiOperation(value = "车辆类型权限配置列表")
    @GetMapping("/config/list")
    @OperationLog(title = "管理端车辆类型管理", subject = "车辆类型权限配置列表")
    public ApiResp<List<VehicleConfigVo>> configList(String typeId,String keyword) {
        // typeId and keyword are optional, unvalidated query parameters, so either may be null
        // when forwarded; the service's list is returned whole, without paging.
        return ApiResp.respOK( vmVehicleTypeService.configList(typeId, keyword));
    }

    /**
     * 车辆类型权限配置删除
     */
    @ApiOperation(value = "车辆类型权限配置删除")
    @PostMapping("/config/del")
    @OperationLog(title = "管理端车辆类型管理", subject = "车辆类型权限配置删除", insertKey = "id")
    public ApiResp<String> delConfig(@RequestBody @Valid IdDTO dto) {
        //删除车辆配置
        vmVehicleConfigService.delConfig(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 添加/编辑车辆配置
     */
    @ApiOperation(value = "添加/编辑车辆配置")
    @PostMapping("/config/save")
    @OperationLog(title = "车辆管理", subject = "车辆配置", insertKey = "id")
    public ApiResp<String> saveConfig(@Valid @RequestBody SaveConfigDTO saveConfigDTO) {
        vmVehicleConfigService.saveVehicleConfig(saveConfigDTO);
        return ApiResp.respOK("");
    }

}
