/*
 * Place of a move-car report: a lnglat string and a readable address.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 挪车上报地点
 */
@Data
public class VehicleMoveCarLngLatVo {
    private String lnglat;
    private String address;
}
