/*
 * One row of a payment-order list: ids, subject and details, source, payment type, order numbers,
 * status, amount as text, months and timestamps.
 */
package com.velvavia.zaxy.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 支付订单列表行
 */
@Data
public class OrderListVo {
    private String id;
    private String subject;
    private String details;
    private String source;
    private String sourceId;
    private String payType;
    private String outTradeNo;
    private String thirdOrderNo;
    private String status;
    private String totalAmount;
    private String isKp;
    private Integer months;
    private Date createTime;
    private Date updateTime;
    /**
     * Primitive long, so an unset total reads as 0, never null.
     */
    private long total;
}
