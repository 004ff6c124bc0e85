/*
 * Place of a move-car report, as lnglat text and address, with its report count.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 挪车上报地点及次数
 */
@Data
public class VehicleMoveCarLngLatCountVo {
    private String lnglat;
    private String address;
    private Integer count;
}
