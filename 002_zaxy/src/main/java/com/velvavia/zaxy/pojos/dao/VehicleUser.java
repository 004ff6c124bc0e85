package com.velvavia.zaxy.pojos.dao;

import java.util.Date;
import lombok.Data;

/**
 * 车辆系统的登记车辆 (row of 008's velvavia_zaxy_vehicle.vehicle_user, read by the mapper XML)
 */
@Data
public class VehicleUser {
    private String id;
    private String carNo;
    private String userId;
    private String name;
    private String phone;
    private String vehicleTypeId;
    private Date expireTime;
}
