/*
 * Pairs a payment type with its BigDecimal total of money.
 */
package com.velvavia.zaxy.pojos.vo;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 按支付方式的收入合计
 */
@Data
public class SumVo {
    private String payType;
    private BigDecimal money;
}
