/*
 * Carries a record id and the vehicleTypeId to change it to.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class FormalChangeDto {
    private String id;
    private String vehicleTypeId;
}
