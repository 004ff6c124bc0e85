/*
 * A payment order in vp_order; status holds an OrderStatusEnum code, payType and source hold the
 * stored strings of PayTypeEnum and SourceEnum, and totalAmount is a Float.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 支付订单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_order")
public class VpOrder extends DaoBase {
    private String subject;
    private String details;
    private String source;
    private String sourceId;
    private String payType;
    private String outTradeNo;
    private String thirdOrderNo;
    private Integer status;
    private Integer months;
    private Float totalAmount;
}
