/*
 * Three integer counters for today's total, the overall total and the vehicle count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class IllegalCountVo {
    private Integer todayCount;
    private Integer totalCount;
    private Integer vehicleCount;
}
