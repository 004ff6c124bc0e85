/*
 * Describes one vehicle with its owner: plate, owner id, name, number and phone, role, merchant
 * department, vehicle type and an expiry time.
 */
package com.velvavia.zaxy.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 车辆系统里的车辆及车主
 */
@Data
public class VehicleGdcInfoVO {
    private String id;
    private String carNo;
    private String userId;
    private String userName;
    private String userNo;
    private String userPhone;
    private String roleId;
    private String roleName;
    private String departmentNo;
    private String departmentName;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private Date expireTime;
}
