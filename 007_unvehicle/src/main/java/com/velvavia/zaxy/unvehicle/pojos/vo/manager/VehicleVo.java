/*
 * Full vehicle view for management pages that joins owner and user contact, identity, vehicle type
 * and card, school placement, status with a tag and an integer sort key, judge and make-up
 * remarks, and recycle, docking and upgrade fields. Every time here is a String, so callers format
 * dates before filling the object.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class VehicleVo {
    private String id;
    private String userId;
    private String ownerName;
    private String ownerPhone;
    private String userPhone;
    private String no;
    private String idcard;
    private String identity;
    private String plateNo;
    private String vehicleTypeId;
    private String vehicleType;
    private String vehicleCardId;
    private String vehicleCardNo;
    /**
     * isVehicleCard is a String while isUpgrade further down is an Integer, so code that reads the
     * two flags has to test them differently.
     */
    private String isVehicleCard;
    private String cardDrawTime;
    private String departmentName;
    private String majorName;
    private String className;
    private String grade;
    private String areaIds;
    private String status;
    private String statusTag;
    private Integer statusSort;
    private String judgeRemark;
    private String makeUpRemark;
    private String judgeTime;
    private String expireTime;
    private String createTime;
    private Integer recycleStatus;
    private String recycleTime;
    private String recycleAuditStatus;
    private String recycleAuditRemark;
    private String dockingDeptName;
    private String dockingEndTime;
    private Integer isUpgrade;
    private String roleId;
}
