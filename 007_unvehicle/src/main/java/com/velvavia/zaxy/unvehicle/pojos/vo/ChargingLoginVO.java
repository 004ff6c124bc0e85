/*
 * Response holder pairing a token with the user id, name, card number and card status.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class ChargingLoginVO {
    private String token;
    private String userId;
    private String name;
    private String cardNo;
    private String cardStatus;
}
