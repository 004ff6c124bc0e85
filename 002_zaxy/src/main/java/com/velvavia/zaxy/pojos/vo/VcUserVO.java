/*
 * Pairs a user with a coupon and the count that user holds.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 用户的优惠券数量
 */
@Data
public class VcUserVO {
    private String userId;
    private String userName;
    private String couponId;
    private String couponName;
    private Integer count;
}
