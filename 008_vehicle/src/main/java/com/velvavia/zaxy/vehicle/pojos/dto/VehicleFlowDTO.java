/*
 * Edit body for VehicleFlow, with the same fields as that entity.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 登记流程编辑
 */
@Data
public class VehicleFlowDTO {
    private String id;
    private String name;
    private String roleId;
    private String childTypeId;
}
