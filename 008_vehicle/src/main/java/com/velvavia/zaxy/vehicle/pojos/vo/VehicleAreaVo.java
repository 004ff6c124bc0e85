package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 停车场 (from the park list)
 */
@Data
public class VehicleAreaVo {
    private String id;
    private String name;
    private Integer isPublic;
}
