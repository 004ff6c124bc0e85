/*
 * Holds a response from the billing interface: a secure code plus a typed message body, with two
 * checks on the message code that tell the caller whether to log in again or retry.
 */
package com.velvavia.zaxy.config.billing.bean;

import java.util.Objects;

import lombok.Data;

/**
 * 百旺金赋接口返回类
 */
@Data
public class BwjfResp<T> {
    private String secureCode;

    private BwjfMessageResp<T> message;

    /**
     * 是否需要重新登录
     * true：需要重新登录
     * false：不需要重新登录
     */
    public boolean isLogin() {
        return Objects.equals(this.getMessage().getCode(), "T0002");
    }

    public boolean isRetry() {
        return Objects.equals(this.getMessage().getCode(), "T3000") ||
                Objects.equals(this.getMessage().getCode(), "T4001") ||
                Objects.equals(this.getMessage().getCode(), "DK1001");
    }
}
