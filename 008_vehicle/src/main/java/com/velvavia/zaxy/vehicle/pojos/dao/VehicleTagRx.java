/*
 * Links one vehicle, with its user and plate, to one tag. It records who applied the tag, why,
 * until when and for which areas. Separate del columns record who ended the link, when and why.
 * Declaring the ten-argument constructor removes Java's default constructor, which is why
 * @NoArgsConstructor is present.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 车辆与标签的关联 (status 0 active, 1 ended)
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_tag_rx")
public class VehicleTagRx extends DaoBase {
    @TableField("user_id")
    private String userId;
    @TableField("vehicle_id")
    private String vehicleId;
    @TableField("car_no")
    private String carNo;
    @TableField("tag_id")
    private String tagId;
    @TableField("reason")
    private String reason;
    @TableField("operation_user_id")
    private String operationUserId;
    @TableField("operation_user_name")
    private String operationUserName;
    @TableField("end_time")
    private Date endTime;
    @TableField("status")
    private Integer status;
    /**
     * areaIds packs several area ids into one string.
     */
    @TableField("area_ids")
    private String areaIds;
    /**
     * The constructor does not set the del fields, so they are null on a newly built link.
     */
    @TableField("del_time")
    private Date delTime;
    @TableField("del_reason")
    private String delReason;
    @TableField("del_user_id")
    private String delUserId;
    @TableField("del_user_name")
    private String delUserName;

    /**
     * Parameter order differs from field order: tagId and areaIds come after status. Positional
     * callers must follow this signature, not the field list.
     */
    public VehicleTagRx(String userId, String vehicleId, String carNo, String reason, String operationUserId,
                        String operationUserName, Date endTime, Integer status, String tagId, String areaIds) {
        this.userId = userId;
        this.vehicleId = vehicleId;
        this.carNo = carNo;
        this.reason = reason;
        this.operationUserId = operationUserId;
        this.operationUserName = operationUserName;
        this.endTime = endTime;
        this.status = status;
        this.tagId = tagId;
        this.areaIds = areaIds;
    }
}
