/*
 * Lets managers page through vehicle renewal applications, audit one, and export them, delegating
 * each step to the renewal service. The list and export endpoints take the same query DTO, so they
 * share the same filter fields. Audit passes the caller's TokenBean through to the service
 * alongside the validated body.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.RenewalAuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleRenewal;
import com.velvavia.zaxy.unvehicle.pojos.dto.VehicleRenewalPageDTO;
import com.velvavia.zaxy.unvehicle.service.VmVehicleRenewalService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/renewal")
public class ManagerRenewalController {

    /**
     * Set once through the constructor, which Spring uses for injection because it is the only
     * constructor.
     */
    private final VmVehicleRenewalService vmVehicleRenewalService;

    public ManagerRenewalController(VmVehicleRenewalService vmVehicleRenewalService) {
        this.vmVehicleRenewalService = vmVehicleRenewalService;
    }

    /**
     * 续期申请列表
     */
    @GetMapping("/page")
    public ApiResp<List<VmVehicleRenewal>> page(VehicleRenewalPageDTO pageDTO) {
        // The service builds the page from the DTO, and its records and total are returned
        // together.
        Page<VmVehicleRenewal> page = vmVehicleRenewalService.renewalPage(pageDTO);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 审核续期申请
     */
    @PostMapping("/audit")
    public ApiResp<String> audit(@RequestBody @Valid RenewalAuditDTO dto, TokenBean token) {
        // The token is passed with the audit data, so the service has the caller's identity while
        // it processes the decision.
        vmVehicleRenewalService.audit(dto, token);
        return ApiResp.respOK("");
    }

    /**
     * 导出续期信息
     */
    @GetMapping("/export")
    public ApiResp<String> export(VehicleRenewalPageDTO pageDTO) {
        // Uses the same DTO as the list, and the returned String is sent back as the response
        // data.
        return ApiResp.respOK(vmVehicleRenewalService.export(pageDTO));
    }

}
