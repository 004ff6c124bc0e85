/*
 * Carries a slot id together with count and leftCount values.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class ReservationCountDTO {
    private String id;
    private Integer count;
    private Integer leftCount;
}
