/*
 * Page request with string filters on a user's number, name, sex, department, role and phone, plus
 * vehicleCount, which is also a String.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserVehicleStatsDTO extends PageDTO {
    private String no;
    private String name;
    private String sex;
    private String departmentNo;
    private String departmentName;
    private String roleId;
    private String roleName;
    private String phone;
    private String vehicleCount;
}
