/*
 * Admin endpoints under manager/flow manage flows through VehicleFlowService and the forms
 * attached to them through VehicleFormService. The flow endpoints offer a paged list, an edit, and
 * a delete by id. The form endpoints list the forms of one flow by its id, edit a form, and delete
 * a form by id. Request bodies are validated before they reach the services. Write endpoints reply
 * with an empty success string, so clients learn of failures only through exceptions.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleFlow;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleForm;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleFlowDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleFormDTO;
import com.velvavia.zaxy.vehicle.service.VehicleFlowService;
import com.velvavia.zaxy.vehicle.service.VehicleFormService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/flow/")
@RoleAuthority(value = "operation", group = "vehicleFlow", platform = "web")
public class ManagerVehicleFlowController {
    @Resource
    VehicleFormService vehicleFormService;
    @Resource
    VehicleFlowService vehicleFlowService;

    @GetMapping("page")
    @OperationLog(title = "管理端流程管理", subject = "流程分页")
    public ApiResp<List<VehicleFlow>> page(PageDTO dto) {
        Page<VehicleFlow> page = vehicleFlowService.flowPage(dto);
        return respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端流程管理", subject = "流程编辑")
    public ApiResp<String> edit(@RequestBody @Valid VehicleFlowDTO dto) {
        vehicleFlowService.edit(dto);
        return respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端流程管理", subject = "流程删除")
    public ApiResp<String> flowDel(@RequestBody @Valid IdDTO dto) {
        // Only the id from the IdDTO is passed to the service.
        vehicleFlowService.del(dto.getId());
        return respOK("");
    }

    @GetMapping("form/list")
    @OperationLog(title = "管理端流程管理", subject = "查询流程下的表单")
    public ApiResp<List<VehicleForm>> formList(String flowId) {
        // Returns a plain list with no total, unlike the paged flow list.
        return respOK(vehicleFormService.formList(flowId));
    }

    @PostMapping("form/edit")
    @OperationLog(title = "管理端流程管理", subject = "流程下表单编辑")
    public ApiResp<String> formEdit(@RequestBody @Valid VehicleFormDTO dto) {
        vehicleFormService.edit(dto);
        return respOK("");
    }

    @PostMapping("form/del")
    @OperationLog(title = "管理端流程管理", subject = "流程下表单删除")
    public ApiResp<String> formDel(@RequestBody @Valid IdDTO dto) {
        // The form is deleted by its own id, not by the id of its flow.
        vehicleFormService.del(dto.getId());
        return respOK("");
    }
}
