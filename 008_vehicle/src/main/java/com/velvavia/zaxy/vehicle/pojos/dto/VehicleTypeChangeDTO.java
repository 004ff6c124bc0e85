/*
 * Pairs a record id with the vehicle type id to switch it to.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 变更车辆类型
 */
@Data
public class VehicleTypeChangeDTO {
    private String id;
    private String vehicleTypeId;
}
