/*
 * Lombok data holder pairing a user-tag string with an integer limit.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class VehicleConfigDTO {
    private String enumUserTag;
    private Integer limit;
}
