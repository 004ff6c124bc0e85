/*
 * Lombok's getName() returns the stored code, not the constant name, so HAND.getName() is "other".
 */
package com.velvavia.zaxy.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付方式；name 为 vp_order.pay_type 中保存的值
 */
@Getter
@AllArgsConstructor
public enum PayTypeEnum {
    CASH("xj"),
    HAND("other");

    private final String name;
}
