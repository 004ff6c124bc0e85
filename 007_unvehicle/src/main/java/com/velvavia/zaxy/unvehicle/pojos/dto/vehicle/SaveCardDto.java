/*
 * Carries the VmVehicleCardType fields, with an id for the entry.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class SaveCardDto {
    private String id;
    private String roleId;
    private String roleName;
    private String color;
    private Integer isOpen;
}
