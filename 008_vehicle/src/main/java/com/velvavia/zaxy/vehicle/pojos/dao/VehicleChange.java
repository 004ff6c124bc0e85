/*
 * Holds one request made against an existing registration. It is linked by vehicleId and records
 * the current and requested plate, the validity window, the uploaded file, the reason and the
 * review remark.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆变更/重办/教工路申请 (type: change, forever-change, renewal, jgl; useStatus 0 waiting, 1 in use, 2 ended)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_change")
public class VehicleChange extends DaoBase {
    @TableField("vehicle_id")
    private String vehicleId;
    @TableField("car_no")
    private String carNo;
    /**
     * Only a plate-changing request has a meaning for newCarNo; the entity itself does not enforce
     * that.
     */
    @TableField("new_car_no")
    private String newCarNo;
    @TableField("type")
    private String type;
    @TableField("change_type")
    private String changeType;
    @TableField("status")
    private String status;
    /**
     * useStatus is numeric while status is text, so the two are compared differently. Mixing them
     * up compiles but never matches.
     */
    @TableField("use_status")
    private Integer useStatus;
    /**
     * startTime and expireTime are filled from ChangeVehicleDTO's fields of the same name.
     */
    @TableField("start_time")
    private Date startTime;
    @TableField("expire_time")
    private Date expireTime;
    @TableField("form_body")
    private String formBody;
    @TableField("file")
    private String file;
    @TableField("reason")
    private String reason;
    @TableField("examine_remark")
    private String examineRemark;
}
