/*
 * Serves a paged list of billing records under /manager/billing, guarded by a role annotation. The
 * page endpoint builds a query wrapper and runs it through the billing service. It returns the
 * current page's records together with the total row count.
 */
package com.velvavia.zaxy.controller.manager;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.service.VfBillingService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/billing")
@RoleAuthority(value = "billing", group = "order")
public class ManagerBillinaController {
    @Resource
    VfBillingService vfBillingService;

    @GetMapping("/page")
    public ApiResp<List<VfBilling>> page(PageDTO pageDTO) {
        TLambdaQueryWrapper<VfBilling> ww = new TLambdaQueryWrapper<>();
        // Passes the page DTO with the content and name columns to likeColumns. It then keeps only
        // non-deleted rows and sorts them newest first by creation time.
        ww.likeColumns(pageDTO, VfBilling::getContent, VfBilling::getName);
        ww.eq(DaoBase::getIsDeleted, 0);
        ww.orderByDesc(DaoBase::getCreateTime);
        IPage<VfBilling> page = vfBillingService.page(pageDTO.pageObj(), ww);
        // The total is returned alongside the records so the client can work out how many pages
        // there are.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
