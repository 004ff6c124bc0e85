/*
 * Paging filters over VpOrder; totalAmount and status are Strings though the entity has Float and
 * Integer, and the Integer isKp has no VpOrder field.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 支付订单-列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrderListDto extends PageDTO {
    private String subject;
    private String details;
    private String outTradeNo;
    private String thirdOrderNo;
    private String totalAmount;
    private String status;
    private String payType;
    private String source;
    private String startTime;
    private String endTime;
    private Integer isKp;
}
