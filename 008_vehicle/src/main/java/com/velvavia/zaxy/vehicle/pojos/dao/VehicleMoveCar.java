/*
 * Records one move-car request. It holds the plate, a temporary flag, the owner to reach, when and
 * where the car was parked, its coordinates, and who reported it.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 一键挪车记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_move_car")
public class VehicleMoveCar extends DaoBase {
    @TableField("car_no")
    private String carNo;
    /**
     * As checkTemporary in VehicleMoveCarAddDTO shows, 1 marks a temporary vehicle, reached by
     * phone. Any other value means a registered vehicle with an owner user id.
     */
    @TableField("is_temporary")
    private Integer isTemporary;
    @TableField("user_id")
    private String userId;
    @TableField("user_name")
    private String userName;
    @TableField("user_no")
    private String userNo;
    @TableField("user_phone")
    private String userPhone;
    @TableField("break_time")
    private Date breakTime;
    @TableField("address")
    private String address;
    /**
     * lnglat holds the coordinates as one string. Its order and separator are whatever the writer
     * used.
     */
    @TableField("lnglat")
    private String lnglat;
    /**
     * The report user fields name whoever raised the request. The user fields describe the
     * vehicle's owner.
     */
    @TableField("report_user_id")
    private String reportUserId;
    @TableField("report_user_name")
    private String reportUserName;
}
