/*
 * A vehicle type carrying its child types in list; the catalogue test looks for a new child there,
 * under its parent.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆类型及其下级
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleTypeVo extends VehicleType {
    private List<VehicleType> list;
}
