/*
 * Lets web managers list, add, edit and delete blacklist entries through VehicleTagRxService, with
 * the class-level @RoleAuthority applying to every endpoint. Each endpoint only unpacks its
 * request, forwards it and wraps the outcome in ApiResp. The page endpoint returns the current
 * records together with the overall total.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.BlacklistEditDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.BlackListVo;
import com.velvavia.zaxy.vehicle.service.VehicleTagRxService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/blacklist/")
@RoleAuthority(group = "managerBreak", value = "balcklist", platform = "web")
public class ManagerBlacklistController {

    @Resource
    VehicleTagRxService vehicleTagRxService;

    @GetMapping("page")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单列表")
    public ApiResp<List<BlackListVo>> blacklistPage(PageDTO dto) {
        // The service builds the page from the PageDTO; only its records and total count reach the
        // client, not the page size or index.
        Page<BlackListVo> vehicleBlacklistPage = vehicleTagRxService.blacklistPage(dto);
        return ApiResp.respOK(vehicleBlacklistPage.getRecords(), vehicleBlacklistPage.getTotal());
    }

    @PostMapping("add")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单添加")
    public ApiResp<String> blacklistAdd(@Valid @RequestBody BlacklistAddDTO dto, TokenBean tokenBean) {
        // Unlike edit and delete, add forwards the caller's TokenBean to the service along with
        // the validated dto.
        vehicleTagRxService.blacklistAdd(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单编辑")
    public ApiResp<String> blacklistEdit(@Valid @RequestBody BlacklistEditDTO dto) {
        vehicleTagRxService.blacklistEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单删除")
    public ApiResp<String> blacklistDel(@Valid @RequestBody IdDTO dto) {
        // Only the id from the IdDTO is forwarded; how the entry is removed is decided in the
        // service.
        vehicleTagRxService.blacklistDel(dto.getId());
        return ApiResp.respOK("");
    }

}
