/*
 * Carries a card id with a reason for its status change.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class CardStatusDTO {
    private String id;
    private String reason;
}
