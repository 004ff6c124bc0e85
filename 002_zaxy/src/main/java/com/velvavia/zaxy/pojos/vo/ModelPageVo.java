/*
 * One traffic-statistics row: a count for a park, vehicle type and time bucket.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 车流统计：停车场、车辆类型、小时
 */
@Data
public class ModelPageVo {
    private String parkId;
    private String parkName;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String time;
    private Integer count;
}
