/*
 * Edit body matching VehicleLimit: role, vehicle type and the count.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 车辆类型限制编辑
 */
@Data
public class VehicleLimitDTO {
    private String id;
    private String vehicleTypeId;
    private String roleId;
    private Integer limit;
}
