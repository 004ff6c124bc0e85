/*
 * Admin endpoints under manager/tag manage vehicle tags: a paged list, a delete by id, and an edit
 * from a validated VehicleTagDTO. Each handler passes its input to VehicleTagService.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTagDTO;
import com.velvavia.zaxy.vehicle.service.VehicleTagService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/tag/")
@RoleAuthority(value = "tags", group = "vehicleType", platform = "web")
public class ManagerVehicleTagController {
    @Resource
    VehicleTagService vehicleTagService;

    @GetMapping("list")
    @OperationLog(title = "管理端车辆标签管理", subject = "标签列表")
    public ApiResp<List<VehicleTag>> list(PageDTO dto) {
        Page<VehicleTag> page = vehicleTagService.tagsPage(dto);
        return respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("del")
    @OperationLog(title = "管理端车辆标签管理", subject = "删除标签")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Calls the service method named deleted with only the id taken from the body.
        vehicleTagService.deleted(dto.getId());
        return respOK("");
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端车辆标签管理", subject = "编辑标签")
    public ApiResp<String> edit(@RequestBody @Valid VehicleTagDTO dto) {
        // The empty success string is returned only if edit finishes without throwing.
        vehicleTagService.edit(dto);
        return respOK("");
    }
}
