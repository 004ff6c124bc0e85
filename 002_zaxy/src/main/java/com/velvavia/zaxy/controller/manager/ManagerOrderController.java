/*
 * Serves the coupon-order screens: a filtered page of department orders and two creation
 * endpoints. Both creation endpoints go through VcOrderService.create and differ only in the type
 * string passed, "gift" or "buy". The whole controller requires the order role in the coupon
 * group.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dto.OrderBuyDTO;
import com.velvavia.zaxy.pojos.dto.OrderPageDTO;
import com.velvavia.zaxy.service.VcOrderService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 优惠券订单 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/manager/order")
@RoleAuthority(value = "order", group = "coupon")
public class ManagerOrderController {

    /**
     * Runs the page query and creates orders, returning a string result from each creation.
     */
    @Resource
    VcOrderService vcOrderService;

    /**
     * 分页
     *
     * @param dto
     * @return
     */
    @GetMapping(value = "/page")
    public ApiResp<List<VcDepartmentOrder>> page(OrderPageDTO dto) {
        // Uses lambda column references instead of column names, so a renamed entity field is
        // caught at compile time.
        TLambdaQueryWrapper<VcDepartmentOrder> queryWrapper = new TLambdaQueryWrapper<>();
        queryWrapper.eq(DaoBase::getIsDeleted, 0);
        queryWrapper.eqNotEmpty(VcDepartmentOrder::getPayStatus, dto.getStatus());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getDepartmentNo()), VcDepartmentOrder::getDepartmentNo, dto.getDepartmentNo());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getPayStatus()), VcDepartmentOrder::getPayStatus, dto.getPayStatus());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getPayType()), VcDepartmentOrder::getPayType, dto.getPayType());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getSource()), VcDepartmentOrder::getSource, dto.getSource());
        // Passes the dto to likeColumns along with the coupon name, department name and user name
        // columns.
        queryWrapper.likeColumns(dto, VcDepartmentOrder::getCouponName, VcDepartmentOrder::getDepartmentName, VcDepartmentOrder::getUserName);
        queryWrapper.orderByDesc(DaoBase::getCreateTime);
        // The dto builds the page object, and vcOrderService.page fills it in place, so records
        // and total are read from this same object.
        Page<VcDepartmentOrder> page = dto.pageObj();
        vcOrderService.page(page, queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 赠送/补券
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping(value = "/gift")
    public ApiResp<String> gift(@RequestBody @Valid OrderBuyDTO dto, TokenBean bean) {
        // Gives the "gift" type for gifting or topping up coupons. The validated body is otherwise
        // handled exactly as in buy.
        return ApiResp.respOK(vcOrderService.create(dto, "gift", bean));
    }

    /**
     * 购买
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping(value = "/buy")
    public ApiResp<String> buy(@RequestBody @Valid OrderBuyDTO dto, TokenBean bean) {
        return ApiResp.respOK(vcOrderService.create(dto, "buy", bean));
    }
}
