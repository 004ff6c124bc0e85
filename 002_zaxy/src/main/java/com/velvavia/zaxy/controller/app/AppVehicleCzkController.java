/*
 * Serves the caller's stored-value card record and a paged history of its orders. The history
 * endpoint starts from a base filter of non-deleted orders, newest first. It then adds one of
 * three fixed filter sets, chosen by the type parameter: cz for top-ups, xf for spending on
 * parking fees, tk for refunds. Any other type returns an empty page.
 */
package com.velvavia.zaxy.controller.app;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.pojos.dao.VfVehicleCzk;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.service.VfVehicleCzkService;
import com.velvavia.zaxy.service.VpOrderService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("app/vehicle/czk/")
public class AppVehicleCzkController {

    @Resource
    VpOrderService vpOrderService;

    @Resource
    VfVehicleCzkService vfVehicleCzkService;

    /**
     * 获取一条
     */
    @GetMapping("/get/one")
    public ApiResp<VfVehicleCzk> getOne(TokenBean tokenBean) {
        // The token's id is used directly as the card's primary key.
        return ApiResp.respOK(vfVehicleCzkService.getById(tokenBean.getId()));
    }

    /**
     * 充值、消费、退款记录
     */
    @GetMapping("/cz/page")
    public ApiResp<List<VpOrder>> czkCzPage(PageDTO dto, String type, TokenBean tokenBean) {
        LambdaQueryWrapper<VpOrder> queryWrapper = new TLambdaQueryWrapper<VpOrder>()
                .eq(VpOrder::getIsDeleted, 0)
                .orderByDesc(VpOrder::getCreateTime);

        // The three type checks are exclusive string comparisons, so at most one filter set is
        // added, and a null type matches none of them.
        if ("cz".equals(type)) {
            queryWrapper.eq(VpOrder::getStatus, OrderStatusEnum.COMPLETED.getCode());
            queryWrapper.eq(VpOrder::getDetails, "储值卡充值");
            queryWrapper.eq(VpOrder::getSource, "储值卡");
            queryWrapper.eq(VpOrder::getSourceId, tokenBean.getId());
        }

        if ("xf".equals(type)) {
            // Spending is matched by the token's extra value appearing in the order subject, not
            // by the card id, and only for orders paid with czk.
            queryWrapper.like(VpOrder::getSubject, tokenBean.getExtra());
            queryWrapper.eq(VpOrder::getPayType, "czk");
            queryWrapper.eq(VpOrder::getSource, "停车费");
        }

        if ("tk".equals(type)) {
            queryWrapper.eq(VpOrder::getPayType, "xxtk");
            queryWrapper.eq(VpOrder::getSource, "储值卡");
            queryWrapper.eq(VpOrder::getSourceId, tokenBean.getId());
            queryWrapper.eq(VpOrder::getDetails, "储值卡退款");
        }

        if (!"cz".equals(type) && !"xf".equals(type) && !"tk".equals(type)) {
            // This always-false condition makes an unknown type, such as "abc", return zero
            // records and a total of 0 instead of every order.
            queryWrapper.apply("1 = 0");
        }

        Page<VpOrder> page = vpOrderService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
