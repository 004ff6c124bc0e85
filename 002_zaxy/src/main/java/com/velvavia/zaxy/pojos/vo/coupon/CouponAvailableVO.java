/*
 * Adds a remaining count to a coupon record; equality compares the parent's fields as well as the
 * count.
 */
package com.velvavia.zaxy.pojos.vo.coupon;

import com.velvavia.zaxy.pojos.dao.VcCoupon;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 优惠券搜索可用张数
 */
@ToString
@EqualsAndHashCode(callSuper = true)
public class CouponAvailableVO extends VcCoupon {

    /**
     * Boxed, so it stays null until set.
     */
    private Integer countRemain;

    public Integer getCountRemain() {
        return countRemain;
    }

    public void setCountRemain(Integer countRemain) {
        this.countRemain = countRemain;
    }
}
