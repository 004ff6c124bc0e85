package com.velvavia.zaxy.config.billing.bean;

import lombok.Data;

/**
 * Decrypted message of an invoicing reply: result code, its text and the business content.
 */
@Data
public class BwjfMessageResp<T> {
    private String code;
    private String msg;
    private T content;
}
