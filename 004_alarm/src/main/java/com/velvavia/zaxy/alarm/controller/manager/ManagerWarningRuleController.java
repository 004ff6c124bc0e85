/*
 * Manages warning rules under manager/warning/rule with a paged listing plus edit and delete
 * endpoints. All of them delegate to ZaxyWarningRuleService and answer through ApiResp. Listing
 * uses the service's recordPage method. Deletion hands the whole IdDTO to the service rather than
 * just its id.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyWarningRule;
import com.velvavia.zaxy.alarm.pojos.dto.WarningRuleDTO;
import com.velvavia.zaxy.alarm.service.ZaxyWarningRuleService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/warning/rule")
@RoleAuthority(value = "rule", group = "model")
public class ManagerWarningRuleController {
    @Resource
    ZaxyWarningRuleService zaxyWarningRuleService;

    @GetMapping("page")
    public ApiResp<List<ZaxyWarningRule>> page(PageDTO dto) {
        // The page result is split into records and total for the response.
        Page<ZaxyWarningRule> page = zaxyWarningRuleService.recordPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("edit")
    public ApiResp<String> edit(@RequestBody @Valid WarningRuleDTO dto) {
        // The validated DTO goes to the service unchanged, and an empty string signals success.
        zaxyWarningRuleService.edit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // The validated IdDTO is passed whole to the service, and an empty string payload signals
        // success.
        zaxyWarningRuleService.del(dto);
        return ApiResp.respOK("");
    }
}
