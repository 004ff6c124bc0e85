/*
 * Extends the vehicle type entity with text-valued counts: the total number of vehicles and the
 * usage limits for students and teachers.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class VehicleTypeVo extends VmVehicleType {

    @ApiModelProperty(value = "车辆总数")
    private String countVehicle;

    @ApiModelProperty(value = "学生限用数量")
    private String studentLimit;

    @ApiModelProperty(value = "老师限用数量")
    private String teacherLimit;
}
