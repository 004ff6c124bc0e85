/*
 * Carries VcCouponDraw's four fields plus an id; num is an Integer.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 角色领取优惠券配置
 */
@Data
public class CouponDrawDTO {
    private String id;
    private String roleId;
    private String roleName;
    private String couponId;
    private Integer num;
}
