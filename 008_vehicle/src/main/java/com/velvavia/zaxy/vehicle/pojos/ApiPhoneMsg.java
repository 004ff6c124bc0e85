package com.velvavia.zaxy.vehicle.pojos;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An SMS to a phone number through the platform ({host}/api/msg/sms/send): template no, phone and
 * the template params.
 */
@Data
@NoArgsConstructor
public class ApiPhoneMsg {
    private String no;
    private String phone;
    private Map<String, Object> params = new HashMap<>();

    public ApiPhoneMsg(String no, String phone) {
        this.no = no;
        this.phone = phone;
    }
}
