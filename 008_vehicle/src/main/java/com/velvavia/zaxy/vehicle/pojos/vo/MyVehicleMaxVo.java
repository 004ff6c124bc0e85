/*
 * Two Integer counts held as objects, so either may be null.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 可登记车辆上限与已登记数
 */
@Data
public class MyVehicleMaxVo {
    private Integer maxNum;
    private Integer num;
}
