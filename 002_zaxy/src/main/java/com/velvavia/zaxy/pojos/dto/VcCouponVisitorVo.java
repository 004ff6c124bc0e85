/*
 * Extends the entity with two display names; equality also covers the inherited fields.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.zaxy.pojos.dao.VcCouponVisitor;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 访客优惠券申请（含商户与优惠券名称）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VcCouponVisitorVo extends VcCouponVisitor {
    private String departmentName;
    private String couponName;
}
