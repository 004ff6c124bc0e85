/*
 * Paging filters over card records; type and payType are separate Strings, and outTradeNo and
 * thirdOrderNo match columns that VpOrder also carries.
 */
package com.velvavia.zaxy.pojos.dto.czk;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 储值卡充值/消费记录-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CzkPageDTO extends PageDTO {
    private String subject;
    private String startTime;
    private String endTime;
    private String totalAmount;
    private String type;
    private String payType;
    private String status;
    private String outTradeNo;
    private String thirdOrderNo;
}
