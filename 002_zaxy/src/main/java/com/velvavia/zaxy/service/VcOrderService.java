/*
 * Creates a department coupon order. The buyer comes from the token, a copy of the coupon's fields
 * goes onto the order, and pay status and amount are set from the source and pay type. It saves
 * the order and returns its id.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dto.OrderBuyDTO;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VcOrderService extends TsServiceBase<VcDepartmentOrderMapper, VcDepartmentOrder> {
    @Resource
    VcCouponService vcCouponService;

    public String create(OrderBuyDTO dto, String source, TokenBean tokenBean) {
        VcDepartmentOrder vcDepartmentOrder = new VcDepartmentOrder();
        vcDepartmentOrder.setUserId(tokenBean.getId());
        vcDepartmentOrder.setUserName(tokenBean.getExtra());
        VcCoupon coupon = vcCouponService.getById(dto.getCouponId());
        // An isDeleted value of 1 is treated the same as a missing coupon.
        if (coupon == null || coupon.getIsDeleted() == 1) {
            throw new ApiException("优惠券不存在或已删除");
        }
        // 填充coupon相关的信息
        vcDepartmentOrder.setCouponParkIds(coupon.getSuitPark());
        vcDepartmentOrder.setCouponPark(coupon.getParkName());
        vcDepartmentOrder.setCouponId(coupon.getId());
        vcDepartmentOrder.setCouponName(coupon.getName());
        // Joins range, type and value with underscores; for example range 1, type 2 and value 5
        // give "1_2_5".
        vcDepartmentOrder.setCouponContent(StrUtil.format("{}_{}_{}", coupon.getReduceRange(), coupon.getReduceType(), coupon.getReduceVal()));
        vcDepartmentOrder.setDepartmentNo(dto.getDepartmentNo());
        vcDepartmentOrder.setDepartmentName(dto.getDepartmentName());
        vcDepartmentOrder.setCount(dto.getCount());
        // The remaining count starts equal to the purchased count.
        vcDepartmentOrder.setCountRemain(dto.getCount());
        vcDepartmentOrder.setSource(source);
        vcDepartmentOrder.setRemark(dto.getRemark());
        // Gift orders are free, marked paid at once, and need no pay type.
        if (Objects.equals(vcDepartmentOrder.getSource(), "gift")) {
            vcDepartmentOrder.setPayMoney(new BigDecimal(0));
            vcDepartmentOrder.setPayStatus("success");
        } else {
            Validator.validateNotEmpty(dto.getPayType(), "请选择支付方式");
            vcDepartmentOrder.setPayType(dto.getPayType());
            vcDepartmentOrder.setPayStatus("wait");
            // Cash orders are marked paid at once, with the amount taken from the DTO as given.
            // Other pay types wait, with the amount computed as price times count, so a price of
            // 2.50 and a count of 4 give 10.00.
            if (Objects.equals(vcDepartmentOrder.getPayType(), "cash")) {
                vcDepartmentOrder.setPayStatus("success");
                vcDepartmentOrder.setPayMoney(NumberUtil.toBigDecimal(dto.getPayMoney()));
            } else {
                vcDepartmentOrder.setPayMoney(coupon.getPrice().multiply(new BigDecimal(dto.getCount())));
            }
        }
        // save fills in the entity's id, which is returned.
        this.save(vcDepartmentOrder);
        return vcDepartmentOrder.getId();
    }
}
