/*
 * Adds the owning vehicle's id to the inherited VehicleTag fields.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;

import lombok.Data;

@Data
public class VehicleTagVo extends VehicleTag {

    private String vehicleId;
}
