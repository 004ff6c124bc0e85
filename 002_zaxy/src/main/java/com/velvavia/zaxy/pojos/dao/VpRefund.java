/*
 * A refund row in vp_refund pairing tradeNo with outTradeNo, which VpOrder also carries, and a
 * BigDecimal totalAmount.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.math.BigDecimal;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 退款记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_refund")
public class VpRefund extends DaoBase {
    private String tradeNo;
    private String outTradeNo;
    private BigDecimal totalAmount;
}
