/*
 * Edit form for a vehicle type; a parentId nests it under another type in the type tree.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 车辆类型编辑
 */
@Data
public class VehicleTypeDTO {
    private String id;
    private String name;
    private String parentId;
    private Integer sort;
    private String campusNo;
    private Integer isTemporary;
    private String remark;
}
