/*
 * Request body for sending SMS, where action and phones are required and params is optional and
 * kept as a raw string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.sms;

import javax.validation.constraints.NotEmpty;

public class SmsSendDTO {

    @NotEmpty(message = "发送操作不能为空")
    private String action;

    @NotEmpty(message = "发送手机号不能为空")
    private String phones;

    private String params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
