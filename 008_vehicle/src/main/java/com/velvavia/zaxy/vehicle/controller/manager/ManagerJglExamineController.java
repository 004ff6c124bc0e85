/*
 * Handles the review of jgl applications: a paged review list, an audit decision, and deletion of
 * a review by id. The list reuses VehicleChangeService.changePage with type fixed to "jgl"; the
 * renewal and change list calls the same method with a type chosen by the caller. Auditing also
 * goes through VehicleChangeService, and deletion goes through VehicleJglService.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleJglService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/jgl/examine/")
@RoleAuthority(group = "jgl", value = "examine", platform = "web")
public class ManagerJglExamineController {

    @Resource
    VehicleChangeService vehicleChangeService;

    @Resource
    VehicleJglService vehicleJglService;

    @GetMapping("page")
    @OperationLog(title = "管理端教工路审核管理", subject = "获取教工路认定审核列表")
    public ApiResp<List<ChangeExamineVO>> page(Integer status, PageDTO dto, String id) {
        // Only status, paging and id come from the request, so the caller cannot change the type.
        Page<ChangeExamineVO> page = vehicleChangeService.changePage(status, dto, id, "jgl");
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("audit")
    @OperationLog(title = "管理端教工路审核管理", subject = "教工路认定审核")
    public ApiResp<String> examine(@RequestBody @Valid ExamineDTO dto, TokenBean bean) {
        // The acting manager's TokenBean is passed along with the decision, so the service learns
        // who audited it.
        vehicleChangeService.jglExamine(dto, bean);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端教工路审核管理", subject = "删除教工路审核及标签")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Deletion is keyed only by the id from the IdDTO; the service's jglDelete decides what
        // else is removed.
        vehicleJglService.jglDelete(dto.getId());
        return ApiResp.respOK("");
    }


}
