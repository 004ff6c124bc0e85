/*
 * Exposes the whitelist admin endpoints under "manager/white/list" and hands every request
 * straight to VehicleWhitelistService. The write endpoints (edit, cancel, del, import) take a JSON
 * body checked by @Valid, plus the caller's TokenBean. The two list endpoints read paging and
 * filter fields from query parameters. They return one page of rows together with the total count.
 * Each endpoint also carries the class-level RoleAuthority settings and its own OperationLog title
 * and subject.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.StatusDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.WhitelistDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.WhitelistPageDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleWhitelistVo;
import com.velvavia.zaxy.vehicle.service.VehicleWhitelistService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 白名单管理
 * </p>
 *
 */
@RestController
@RequestMapping("manager/white/list")
@RoleAuthority(value = "manage", group = "whitelist", platform = "web")
public class ManagerWhitelistController  {

    @Resource
    VehicleWhitelistService vehicleWhitelistService;

    /**
     * Sends the validated WhitelistDTO and the caller's token to the service. It replies with an
     * empty string as data once the service returns without throwing.
     */
    @PostMapping("edit")
    @OperationLog(title = "白名单管理", subject = "编辑白名单")
    public ApiResp<String> edit(@RequestBody @Valid WhitelistDTO dto, TokenBean bean) {
        vehicleWhitelistService.edit(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * A StatusDTO body drives the service's cancel call. The result data is always an empty
     * string.
     */
    @PostMapping("cancel")
    @OperationLog(title = "白名单管理", subject = "禁用白名单")
    public ApiResp<String> cancel(@RequestBody @Valid StatusDTO dto, TokenBean bean) {
        vehicleWhitelistService.cancel(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * Takes only an id in the body. Any outcome other than the empty OK response must come from
     * the service throwing.
     */
    @PostMapping("del")
    @OperationLog(title = "白名单管理", subject = "删除白名单")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto, TokenBean bean) {
        vehicleWhitelistService.del(dto, bean);
        return ApiResp.respOK("");
    }

    @GetMapping("list")
    @OperationLog(title = "白名单管理", subject = "白名单车辆")
    public ApiResp<List<VehicleWhitelistVo>> list(WhitelistPageDTO dto) {
        Page<VehicleWhitelistVo> page = vehicleWhitelistService.whitelistPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * Uses the plain PageDTO, so this listing takes only paging fields and no whitelist filters.
     */
    @GetMapping("list/deleted")
    @OperationLog(title = "白名单管理", subject = "已删除的白名单车辆")
    public ApiResp<List<VehicleWhitelistVo>> listDeleted(PageDTO dto) {
        Page<VehicleWhitelistVo> page = vehicleWhitelistService.whitelistDeletedPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * Unlike the other write endpoints, passes the service's returned string back as the response
     * data.
     */
    @PostMapping("import")
    @OperationLog(title = "白名单管理", subject = "导入白名单")
    public ApiResp<String> importWhitelist(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        return ApiResp.respOK(vehicleWhitelistService.importWhitelist(dto, bean));
    }
}
