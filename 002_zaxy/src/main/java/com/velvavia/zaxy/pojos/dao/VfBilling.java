/*
 * An invoice request row in vf_billing keyed to an order by orderId; amount is a String, and state
 * starts at 0 on each new instance rather than null.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 开票记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_billing")
public class VfBilling extends DaoBase {
    private String orderId;
    private String pdfUrl;
    private String mail;
    private String content;
    private String name;
    private String riseType;
    private String taxNumber;
    private String amount;
    private String billingType;
    private String remark;
    private String way;
    private Integer state = 0;
}
