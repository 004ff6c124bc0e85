package com.velvavia.zaxy.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付订单（vp_order.status）状态
 */
@Getter
@AllArgsConstructor
public enum OrderStatusEnum {
    PENDING(0, "待支付"),
    COMPLETED(1, "已支付"),
    REFUNDED(2, "已退款"),
    REFUNDED_PART(3, "部分退款");

    // Integer: an order without status (null) matches no code instead of failing the unboxing;
    // the codes are small, so == on boxed values still compares them by value.
    private final Integer code;
    private final String name;
}
