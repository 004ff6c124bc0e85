/*
 * Row of a paged vehicle listing with owner, vehicle type, plate, status, judge and make-up
 * remarks, card number and recycle fields. Expiry and creation times are Dates; recycleStatus is
 * an Integer while recycleAuditStatus is a String.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

@Data
public class PageVehicleVo {
    private String id;
    private String userId;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String plateNo;
    private String ownerName;
    private String ownerPhone;
    private String status;
    private String judgeRemark;
    private String makeUpRemark;
    private String vehicleCardNo;
    private String no;
    private String name;
    private Date expireTime;
    private Date createTime;
    private Integer recycleStatus;
    private String recycleAuditStatus;
    private String recycleAuditRemark;
}
