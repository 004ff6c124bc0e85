/*
 * Admin endpoints under manager/term manage scoring periods stored as VehicleRuleTerm: a paged
 * list, an edit that takes a validated VehicleTermDTO, and a delete by id. Each handler hands its
 * input to VehicleRuleTermService. It returns either the page's records with their total or an
 * empty success string.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTermDTO;
import com.velvavia.zaxy.vehicle.service.VehicleRuleTermService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/term/")
@RoleAuthority(value = "term", group = "managerBreak", platform = "web")
public class ManagerTermController {
    @Resource
    VehicleRuleTermService vehicleRuleTermService;

    @GetMapping("page")
    @OperationLog(title = "管理端周期记录管理", subject = "计分周期分页")
    public ApiResp<List<VehicleRuleTerm>> list(PageDTO dto) {
        Page<VehicleRuleTerm> page = vehicleRuleTermService.termPage(dto);
        return respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端周期记录管理", subject = "计分周期编辑")
    public ApiResp<String> edit(@RequestBody @Valid VehicleTermDTO dto) {
        // This handler adds nothing beyond bean validation of the body; what an edit does to
        // stored terms is left to the service.
        vehicleRuleTermService.edit(dto);
        return respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端周期记录管理", subject = "计分周期删除")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // The whole IdDTO is forwarded rather than just its id, unlike the other delete endpoints
        // in this package.
        vehicleRuleTermService.del(dto);
        return respOK("");
    }
}
