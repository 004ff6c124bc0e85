/*
 * Exposes one POST endpoint through which a mobile user applies to renew a vehicle. The validated
 * request body and the caller's token go unchanged to the renewal service, and the handler answers
 * with an empty success string.
 */
package com.velvavia.zaxy.unvehicle.controller.app;

import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dto.RenewalApplyDTO;
import com.velvavia.zaxy.unvehicle.service.VmVehicleRenewalService;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 移动端-续期
 */
@RestController
@RequestMapping("/app/renewal")
public class AppRenewalController {

    /**
     * Set once through the constructor and final, so every request on this controller shares the
     * same service instance.
     */
    private final VmVehicleRenewalService vmVehicleRenewalService;

    public AppRenewalController(VmVehicleRenewalService vmVehicleRenewalService) {
        this.vmVehicleRenewalService = vmVehicleRenewalService;
    }

    /**
     * 申请续期
     *
     * @return {@link ApiResp<String>}
     */
    @ApiOperation(value = "申请续期")
    @PostMapping("/apply")
    @OperationLog(title = "移动端续期申请", subject = "申请续期")
    public ApiResp<String> apply(
            @Valid @RequestBody RenewalApplyDTO dto,
            TokenBean bean
    ) {
        // If the service throws, the exception leaves the handler, so the empty success reply
        // below is sent only after apply returns normally.
        vmVehicleRenewalService.apply(dto, bean);
        return ApiResp.respOK("");
    }
}
