/*
 * Per-user statistics row combining identity, department and role fields with the number of
 * vehicles.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class UserVehicleStatsVo {
    private String no;
    private String name;
    private String sex;
    private String phone;
    private String departmentNo;
    private String departmentName;
    private String roleId;
    private String roleName;
    private Integer vehicleCount;
}
