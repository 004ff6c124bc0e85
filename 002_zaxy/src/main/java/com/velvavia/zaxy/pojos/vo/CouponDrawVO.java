/*
 * Adds couponName to VcCouponDraw; equality also includes the inherited fields.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VcCouponDraw;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色领取配置（含优惠券名称）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CouponDrawVO extends VcCouponDraw {
    private String couponName;
}
