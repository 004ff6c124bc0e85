/*
 * Person row for drill-down statistics with identity, role and department names, plus vehicle and
 * violation counts.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class PersonDrillDownVo {
    private String userId;
    private String no;
    private String name;
    private String phone;
    private String roleName;
    private String departmentName;
    private Integer vehicleCount;
    private Integer violationCount;
}
