/*
 * Carries a card id with a cardReceiveImg string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class CardDTO {
    private String id;
    private String cardReceiveImg;
}
