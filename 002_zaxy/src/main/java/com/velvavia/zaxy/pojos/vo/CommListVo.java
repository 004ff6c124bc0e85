/*
 * Per-coupon stock with Integer expireDay, count and countRemain, plus a park name.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 可分配的优惠券库存（按优惠券汇总）
 */
@Data
public class CommListVo {
    private String id;
    private String name;
    private String parkName;
    private Integer expireDay;
    private Integer count;
    private Integer countRemain;
}
