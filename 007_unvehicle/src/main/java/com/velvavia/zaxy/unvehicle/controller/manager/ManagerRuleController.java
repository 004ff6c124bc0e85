/*
 * Serves admin endpoints for deduction score rules: saving a new or edited rule, two paged
 * listings, and switching a rule between voided and enabled. Each endpoint hands its request
 * straight to VmScoreRuleService and wraps the result in ApiResp. Every endpoint carries an
 * OperationLog annotation, and the two listings also carry RoleIgnore.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.DelScoreDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.SaveRuleDTO;
import com.velvavia.zaxy.unvehicle.service.VmScoreRuleService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/rule/")
public class ManagerRuleController {

    @Resource
    VmScoreRuleService vmScoreRuleService;

    /**
     * 添加/编辑扣分规则
     */
    @ApiOperation(value = "添加/编辑扣分规则")
    @PostMapping("save")
    @OperationLog(title = "分数管理", subject = "扣分规则", insertKey = "id")
    public ApiResp<String> saveRule(@Valid @RequestBody SaveRuleDTO dto) {
        // Adding versus editing is decided inside saveRule, so one endpoint serves both.
        vmScoreRuleService.saveRule(dto);
        return ApiResp.respOK("");
    }

    /**
     * 扣分规则列表
     */
    @ApiOperation(value = "扣分规则列表")
    @GetMapping("page")
    @OperationLog(title = "分数管理", subject = "扣分规则")
    @RoleIgnore
    public ApiResp<List<VmScoreRule>> pageRule(PageDTO dto) {
        // Both listings take the same PageDTO and differ only in which service method builds the
        // page. Each returns one page of records plus the total count.
        Page<VmScoreRule> pageList = vmScoreRuleService.pageRule(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    /**
     * 扣分规则列表
     */
    @ApiOperation(value = "扣分规则列表")
    @GetMapping("all/page")
    @OperationLog(title = "分数管理", subject = "扣分规则")
    @RoleIgnore
    public ApiResp<List<VmScoreRule>> pageRuleAll(PageDTO dto) {
        // Same response shape as the page endpoint, but the page is built by pageRuleAll instead
        // of pageRule.
        Page<VmScoreRule> pageList = vmScoreRuleService.pageRuleAll(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    /**
     * 作废/启用扣分规则
     */
    @ApiOperation(value = "作废/启用")
    @PostMapping("del")
    @OperationLog(title = "分数管理", subject = "作废/启用扣分规则")
    public ApiResp<String> del(@Valid @RequestBody DelScoreDTO dto) {
        // The status from the request is passed through unchanged, so this one endpoint can either
        // void a rule or enable it again.
        vmScoreRuleService.delRule(dto.getId(), dto.getStatus());
        return ApiResp.respOK("");
    }

}
