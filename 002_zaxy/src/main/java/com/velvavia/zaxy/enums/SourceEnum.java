/*
 * Pairs codes 1 to 3 with stored labels; getName() returns the label, unlike the built-in name().
 */
package com.velvavia.zaxy.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付订单来源；name 为 vp_order.source 中保存的值
 */
@Getter
@AllArgsConstructor
public enum SourceEnum {
    MONTH_TOTAL_AMOUNT(1, "包月费"),
    STOP_CAR_TOTAL_AMOUNT(2, "停车费"),
    TICKET_TOTAL_AMOUNT(3, "储值卡");

    private final int code;
    private final String name;
}
