/*
 * Carries the VmVehicleType fields, with an id for the type to save.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class SaveTypeDTO {
    private String id;
    private String name;
    private Integer isVehicleCard;
    private String cardNoStartLetter;
    private Integer limit;
}
