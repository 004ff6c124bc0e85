/*
 * Adds a jgl vehicle by plate and remark only. No owner details are supplied.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 教工路车辆添加
 */
@Data
public class VehicleJglAddDTO {
    private String carNo;
    private String remark;
}
