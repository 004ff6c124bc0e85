/*
 * Lombok holder pairing a roleId with a vehicleTypeId as lookup keys.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 角色-车辆类型的登记表单
 */
@Data
public class VehicleUserFormFetchDTO {
    private String roleId;
    private String vehicleTypeId;
}
