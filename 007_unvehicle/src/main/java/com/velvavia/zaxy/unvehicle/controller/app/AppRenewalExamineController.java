/*
 * Serves the mobile review side of vehicle renewals: a GET endpoint pages renewal records and a
 * POST endpoint records an audit decision. Both handlers only delegate to the renewal service and
 * wrap its result.
 */
package com.velvavia.zaxy.unvehicle.controller.app;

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

/**
 * 移动端-续期审核
 */
@RestController
@RequestMapping("/app/renewal/examine")
public class AppRenewalExamineController {

    private final VmVehicleRenewalService vmVehicleRenewalService;

    public AppRenewalExamineController(VmVehicleRenewalService vmVehicleRenewalService) {
        this.vmVehicleRenewalService = vmVehicleRenewalService;
    }

    /**
     * 续期分页列表
     *
     * @param pageDTO dto
     * @return ApiResp<List<VmVehicleRenewal>> 续期-分页列表
     */
    @GetMapping("/page")
    public ApiResp<List<VmVehicleRenewal>> page(VehicleRenewalPageDTO pageDTO) {
        // No @RequestBody is present, so the paging and filter fields are bound from query
        // parameters. The service builds the query and the page.
        Page<VmVehicleRenewal> page = vmVehicleRenewalService.renewalPage(pageDTO);
        // Only the current page's records are sent, with the total row count alongside. For
        // example, 45 matches at a size of 10 return 10 records and a total of 45.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 续期审核
     *
     * @param dto   dto
     * @param token token
     * @return ApiResp<String>
     */
    @PostMapping("/audit")
    public ApiResp<String> audit(@RequestBody @Valid RenewalAuditDTO dto, TokenBean token) {
        // @Valid rejects a malformed body before this runs. The token is passed so the service
        // knows which user is auditing.
        vmVehicleRenewalService.audit(dto, token);
        return ApiResp.respOK("");
    }
}
