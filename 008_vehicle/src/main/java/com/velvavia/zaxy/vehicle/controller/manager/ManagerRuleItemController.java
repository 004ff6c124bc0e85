/*
 * Exposes admin web endpoints under manager/rule for rule items stored as VehicleRuleItem. The
 * endpoints save one from a validated RuleItemDTO, list them a page at a time, and change one
 * item's status by id. Every handler passes its input straight to VehicleRuleItemService and wraps
 * the result in ApiResp, and each one carries an OperationLog title and subject.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dto.DelScoreDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.RuleItemDTO;
import com.velvavia.zaxy.vehicle.service.VehicleRuleItemService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/rule")
@RoleAuthority(value = "rules", group = "managerBreak", platform = "web")
public class ManagerRuleItemController {
    @Resource
    VehicleRuleItemService vehicleRuleItemService;

    @PostMapping("/edit")
    @OperationLog(title = "管理端违章类型管理", subject = "违章类型编辑")
    public ApiResp<String> saveRule(@Valid @RequestBody RuleItemDTO dto) {
        // Any exception from the service propagates, so the empty success response is sent only
        // after saveRule returns normally.
        vehicleRuleItemService.saveRule(dto);
        return respOK("");
    }

    @GetMapping("/page")
    @OperationLog(title = "管理端违章类型管理", subject = "违章类型分页")
    public ApiResp<List<VehicleRuleItem>> pageRule(PageDTO dto) {
        Page<VehicleRuleItem> pageList = vehicleRuleItemService.pageRule(dto);
        // Returns only the current page's records plus the overall total, which is what the client
        // needs to build its paging.
        return respOK(pageList.getRecords(), pageList.getTotal());
    }

    @PostMapping("/del")
    @OperationLog(title = "管理端违章类型管理", subject = "作废启用违章类型")
    public ApiResp<String> del(@Valid @RequestBody DelScoreDTO dto) {
        // Id and status both come from DelScoreDTO and are passed unchanged, so one endpoint
        // handles both the void and the re-enable case named in its log subject.
        vehicleRuleItemService.delRule(dto.getId(), dto.getStatus());
        return respOK("");
    }
}
