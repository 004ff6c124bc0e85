/*
 * Vehicle row with plate, owner identity, type name, status and an expiry Date, plus the owner's
 * organisation and person type for grouping.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 统计下钻: 车辆
 */
@Data
public class VehicleDetailVo {
    private String vehicleId;
    private String carNo;
    private String userId;
    private String name;
    private String no;
    private String phone;
    private String vehicleTypeName;
    private String status;
    private Date expireTime;
    private String orgType;
    private String orgName;
    private String personType;
}
