/*
 * Exposes two endpoints under public/: one hands a validated temporary-vehicle request to
 * VehicleTemporaryService, and the other lists the violation rule items that are not soft-deleted.
 * Only the add endpoint carries @TokenIgnore and @RoleIgnore. Both are recorded through
 * @OperationLog.
 */
package com.velvavia.zaxy.vehicle.controller.common;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryAddDTO;
import com.velvavia.zaxy.vehicle.service.VehicleRuleItemService;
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

@RestController
@RequestMapping("public/")
public class CommonController {

    @Resource
    VehicleTemporaryService vehicleTemporaryService;
    @Resource
    VehicleRuleItemService vehicleRuleItemService;

    @ApiOperation("临时车添加")
    @PostMapping("temporary/add")
    @TokenIgnore
    @RoleIgnore
    @OperationLog(title = "公共管理", subject = "临时车添加")
    public ApiResp<String> temporaryAdd(@RequestBody @Valid TemporaryAddDTO dto) {
        // The service does all the work beyond the @Valid checks; the endpoint returns an empty
        // string payload once that call returns without throwing.
        vehicleTemporaryService.temporaryAdd(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("rule/list")
    @OperationLog(title = "公共管理", subject = "违章类型列表")
    public ApiResp<List<VehicleRuleItem>> ruleItemList(){
        // Filters on the shared DaoBase isDeleted flag, so rows set to 1 by a soft delete are left
        // out. No paging is applied, so every remaining rule item comes back in one list.
        return ApiResp.respOK(vehicleRuleItemService.list(Wrappers.lambdaQuery(VehicleRuleItem.class)
               .eq(DaoBase::getIsDeleted, 0)
        ));
    }

}
