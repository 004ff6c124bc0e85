package com.velvavia.zaxy.config.billing.bean;

import lombok.Data;

/**
 * 电子发票信息：发票号码，开票日期以及开票人
 */
@Data
public class InvoiceOpenContent {

    /**
     * 电子发票票号码
     **/
    private String fphm;

    /**
     * 开票日期
     **/
    private String kprq;

    /**
     * 开票人
     **/
    private String kpr;

}
