/*
 * Groups VehicleChange records into three separate lists: renewal, change and forever-change,
 * carried together in one response object.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;

import java.util.List;

import lombok.Data;

/**
 * 车辆审核信息
 *
 */
@Data
public class vehicleChangeVo {
    private List<VehicleChange> renewalList;
    private List<VehicleChange> changeList;
    private List<VehicleChange> foreverChangeList;
}
