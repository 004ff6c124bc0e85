/*
 * Exposes token-free endpoints for billing records: /add passes a validated request to
 * VfBillingService.addBilling and returns the string it yields, and /one looks a record up by
 * order id.
 */
package com.velvavia.zaxy.controller.app;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dto.billing.BillingAddDTO;
import com.velvavia.zaxy.service.VfBillingService;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/billing")
public class AppBillinaController {

    @Resource
    VfBillingService vfBillingService;

    @PostMapping("/add")
    @TokenIgnore
    public ApiResp<String> add(@RequestBody @Valid BillingAddDTO dto) {
        // Whatever string addBilling returns becomes the response data.
        return ApiResp.respOK(vfBillingService.addBilling(dto));
    }

    @GetMapping("/one")
    @TokenIgnore
    public ApiResp<VfBilling> one(String orderId) {
        // getOne by order id; if no record matches, the response data is null.
        VfBilling byId = vfBillingService.getOne(new TLambdaQueryWrapper<VfBilling>()
                .eq(VfBilling::getOrderId, orderId));
        return ApiResp.respOK(byId);
    }
}
