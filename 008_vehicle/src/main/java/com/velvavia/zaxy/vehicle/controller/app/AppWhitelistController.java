/*
 * Whitelist endpoints under app/white/list: edit, disable, delete, a paged list, a list of deleted
 * entries, import and export. Each one delegates to VehicleWhitelistService and is tagged with
 * OperationLog. The write endpoints also pass the caller's TokenBean, and the list endpoints
 * return one page of records together with the total count.
 */
package com.velvavia.zaxy.vehicle.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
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

@RestController
@RequestMapping("app/white/list")
public class AppWhitelistController {

    @Resource
    VehicleWhitelistService vehicleWhitelistService;

    /**
     * 编辑白名单
     *
     * @return API_RESPONSE 响应信息
     */
    @PostMapping("edit")
    @OperationLog(title = "白名单管理", subject = "编辑白名单")
    public ApiResp<String> edit(@RequestBody @Valid WhitelistDTO dto, TokenBean bean) {
        // Success returns an empty string; failures reach the client only as exceptions thrown by
        // the service.
        vehicleWhitelistService.edit(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * 禁用白名单
     *
     * @return API_RESPONSE 响应信息
     */
    @PostMapping("cancel")
    @OperationLog(title = "白名单管理", subject = "禁用白名单")
    public ApiResp<String> cancel(@RequestBody @Valid StatusDTO dto, TokenBean bean) {
        // StatusDTO carries the target entry; the service applies the disabling using the operator
        // taken from the token.
        vehicleWhitelistService.cancel(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * 删除白名单
     *
     * @return API_RESPONSE 响应信息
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
        // Returns only the current page of records, plus the total so the client can page.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("list/deleted")
    @OperationLog(title = "白名单管理", subject = "已删除的白名单车辆")
    public ApiResp<List<VehicleWhitelistVo>> listDeleted(PageDTO dto) {
        // Takes a plain PageDTO, so this listing offers paging only and no filters.
        Page<VehicleWhitelistVo> page = vehicleWhitelistService.whitelistDeletedPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @PostMapping("import")
    @OperationLog(title = "白名单管理", subject = "导入白名单")
    public ApiResp<String> importWhitelist(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // The service's String result is passed back to the client unchanged.
        return ApiResp.respOK(vehicleWhitelistService.importWhitelist(dto, bean));
    }

    @GetMapping("/export")
    @OperationLog(title = "白名单管理", subject = "导出白名单")
    public ApiResp<String> exportWhitelist(WhitelistPageDTO dto) {
        // Overrides any client page size with -1; in MyBatis-Plus paging a negative size means no
        // row limit, so the export covers all matching rows if the service builds its Page from
        // this value.
        dto.setPageSize(-1L);
        return ApiResp.respOK(vehicleWhitelistService.exportWhitelist(dto));
    }

}
