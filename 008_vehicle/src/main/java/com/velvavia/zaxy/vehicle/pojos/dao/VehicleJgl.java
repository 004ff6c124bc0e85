/*
 * Holds a vehicle on the jgl list. The owner's name, number and department are kept in their own
 * columns next to userId and the plate.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 教工路车辆
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_jgl")
public class VehicleJgl extends DaoBase {
    @TableField("user_id")
    private String userId;
    @TableField("name")
    private String name;
    @TableField("no")
    private String no;
    /**
     * carNo is the plate, which VehicleJglAddDTO supplies together with a remark.
     */
    @TableField("car_no")
    private String carNo;
    @TableField("department_no")
    private String departmentNo;
    @TableField("department_name")
    private String departmentName;
    @TableField("remark")
    private String remark;
}
