/*
 * Adds a vehicle display name to the vehicle configuration entity, with Lombok accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;

import lombok.Data;

@Data
public class VehicleConfigVo extends VmVehicleConfig {

    private String vehicleName;

}
