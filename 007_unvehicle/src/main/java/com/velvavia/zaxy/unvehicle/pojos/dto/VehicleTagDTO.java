/*
 * Carries a tag id and name; VehicleTag maps the same name column.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class VehicleTagDTO {
    private String id;
    private String name;
}
