/*
 * Extends the vehicle type record with two counts: the most vehicles allowed, and how many more
 * can still be added.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/*
车辆类型的返回值
* */
@Data
public class VehicleTypeVo extends VmVehicleType {
    @ApiModelProperty(value = "最多能加多少")
    private Integer maxNumber;
    @ApiModelProperty(value = "还能添加几辆")
    private Integer addible;
}
