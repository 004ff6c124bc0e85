/*
 * Carries the name, card number, phone and captcha code for a charging login.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import lombok.Data;

@Data
public class ChargingLoginDTO {
    private String name;
    private String cardNo;
    private String phone;
    private String captchaCode;
}
