/*
 * Entity for table vehicle_operation: each field binds to the snake_case column in its
 * @TableField, Lombok @Data generates accessors, and equals/hashCode also compare the DaoBase
 * fields because callSuper is true. Most fields come in old/new pairs (vehicleType/newVehicleType,
 * userName/newUserName, carNo/newCarNo, driverName/newDriverName), so one row holds both sides of
 * a change.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 车辆操作记录表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_operation")
public class VehicleOperation extends DaoBase {

    @TableField("car_no")
    private String carNo;

    @TableField("vehicle_type")
    private String vehicleType;

    @TableField("new_vehicle_type")
    private String newVehicleType;

    @TableField("user_name")
    private String userName;

    @TableField("user_id")
    private String userId;

    @TableField("user_no")
    private String userNo;

    @TableField("user_organ")
    private String userOrgan;

    @TableField("operation_time")
    private Date operationTime;

    @TableField("operation_type")
    private String operationType;

    @TableField("operation_user")
    private String operationUser;

    /**
     * Money uses BigDecimal so amounts keep their exact decimal scale, with no floating-point
     * rounding.
     */
    @TableField("operation_money")
    private BigDecimal operationMoney;

    /**
     * The before start/end times pair with afterStartTime and afterEndTime; money has only
     * beforeMoney and operationMoney, with no after amount.
     */
    @TableField("before_start_time")
    private Date beforeStartTime;

    @TableField("before_end_time")
    private Date beforeEndTime;

    @TableField("before_money")
    private BigDecimal beforeMoney;

    @TableField("after_start_time")
    private Date afterStartTime;

    @TableField("after_end_time")
    private Date afterEndTime;

    @TableField("new_user_name")
    private String newUserName;

    @TableField("new_user_id")
    private String newUserId;

    @TableField("new_user_no")
    private String newUserNo;

    @TableField("new_user_organ")
    private String newUserOrgan;

    @TableField("other_operation")
    private String otherOperation;

    @TableField("new_car_no")
    private String newCarNo;

    @TableField("driver_name")
    private String driverName;

    @TableField("new_driver_name")
    private String newDriverName;
}
