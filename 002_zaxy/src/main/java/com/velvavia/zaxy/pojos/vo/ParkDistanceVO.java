/*
 * Adds to the park record a distance from a query point, in metres.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VfPark;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 停车场与距离（米）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ParkDistanceVO extends VfPark {
    private double distance;
}
