/*
 * Maps a vehicle_tag_rx row tying a user and a vehicle, by id and plate number, to a tag with a
 * reason, the operator, an end time, Integer status and remoteStatus values, a term, an areaIds
 * string and the del fields describing a removal.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * 人员/车辆标签关系（vehicle_tag_hmd 为黑名单）
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_tag_rx")
public class VehicleTagRx extends DaoBase {
    private String userId;
    private String vehicleId;
    private String carNo;
    private String reason;
    private String operationUserId;
    private String operationUserName;
    private Date endTime;
    private Integer status;
    private Integer remoteStatus;
    private String tagId;
    private String termId;
    private String termName;
    private String areaIds;
    private String delReason;
    private Date delTime;
    private String delUserId;
    private String delUserName;

    /**
     * Sets the fields given when a tag is applied; remoteStatus, termId, termName and all the del
     * fields stay null until set through their setters.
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
