/*
 * Pairs a record id with a card number in one request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class IdCardNoDTO {
    private String id;
    private String cardNo;
}
