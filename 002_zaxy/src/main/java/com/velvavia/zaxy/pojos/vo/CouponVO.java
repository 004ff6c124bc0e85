/*
 * Holds a coupon's id and name with a count for that coupon.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 优惠券数量
 */
@Data
public class CouponVO {
    private String id;
    private String name;
    private Integer count;
}
