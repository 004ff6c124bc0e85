/*
 * Adds one areaNames string to VehicleTemporary; equals and hashCode compare only this field.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class VehicleTemporaryVo extends VehicleTemporary {
    private String areaNames;
}
