/*
 * The request fields of VfBilling without pdfUrl or state; amount stays a String, as in the
 * entity.
 */
package com.velvavia.zaxy.pojos.dto.billing;

import lombok.Data;

/**
 * 开票申请
 */
@Data
public class BillingAddDTO {
    private String orderId;
    private String mail;
    private String content;
    private String name;
    private String riseType;
    private String taxNumber;
    private String amount;
    private String billingType;
    private String remark;
    private String way;
}
