/*
 * Pairs a car's detail view with its temporary vehicle record in one object.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTemporaryVo;
import lombok.Data;

@Data
public class MoveCarInfoVo {
    CarDetailVo vehicleInfo;
    VehicleTemporaryVo vehicleTemporaryInfo;
}
