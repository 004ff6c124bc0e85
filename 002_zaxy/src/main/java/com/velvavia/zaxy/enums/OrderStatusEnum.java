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

    private final int code;
    private final String name;
}
