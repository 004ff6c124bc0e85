/*
 * Manager endpoints for pass card types. They list types by a role-name keyword, add and delete
 * types, and switch a type's application channel. Listing queries VmVehicleCardTypeService
 * directly with a MyBatis-Plus wrapper, while the other endpoints call dedicated service methods.
 * Add and delete return the service's string result as response data.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCardType;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveCardDto;
import com.velvavia.zaxy.unvehicle.service.VmVehicleCardTypeService;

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
@RequestMapping("manager/card/type/")
public class ManagerCardTypeController {
    @Resource
    VmVehicleCardTypeService vmVehicleCardTypeService;

    @ApiOperation("车牌类型列表")
    @GetMapping("list")
    @OperationLog(title = "管理端通行证类型管理", subject = "车牌类型列表")
    public ApiResp<List<VmVehicleCardType>> vehicleCardTypeList(String keyword){
        // A null keyword would put a null parameter into the LIKE condition and match nothing.
        // With "" the pattern is %%, which lists every non-deleted type whose role name is not
        // NULL.
        if(keyword == null) keyword  = "";
        return ApiResp.respOK(vmVehicleCardTypeService.list(new LambdaQueryWrapper<VmVehicleCardType>()
                    .like(VmVehicleCardType::getRoleName,keyword)
                    .eq(VmVehicleCardType::getIsDeleted,0)));
    }

    @ApiOperation("新增卡片类型")
    @PostMapping("add")
    @OperationLog(title = "管理端通行证类型管理", subject = "新增卡片类型")
    public ApiResp<String> addVehicleCardType(@Valid @RequestBody SaveCardDto dto){
        // The validated DTO goes to the service, and its returned string is sent back as the
        // response data.
        return ApiResp.respOK(vmVehicleCardTypeService.addVehicleCardType(dto));
    }

    @ApiOperation("删除卡片类型")
    @PostMapping("del")
    @OperationLog(title = "管理端通行证类型管理", subject = "删除卡片类型")
    public ApiResp<String> delVehicleCard(@Valid @RequestBody IdDTO dto){
        // Deletion is handled by the service, and its result string is returned as-is.
        return ApiResp.respOK(vmVehicleCardTypeService.delVehicleCard(dto));
    }

    @PostMapping("apply/open")
    @OperationLog(title = "管理端通行证类型管理", subject = "切换卡片申领通道开关")
    public ApiResp<String> changeCardApplyOpen(@Valid @RequestBody IdDTO dto){
        // Only the type id is handed over, and the service works out the new open or closed state;
        // the client gets an empty string.
        vmVehicleCardTypeService.changeCardApplyOpen(dto.getId());
        return ApiResp.respOK("");
    }

}
