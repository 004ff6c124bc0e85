/*
 * List row for jgl entries: owner and department, plate, remark, audit status with its examine
 * remark, and creation time; after an edit the test expects status wait.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 教工路车辆列表
 */
@Data
public class VehicleJglPageVo {
    private String id;
    private String userId;
    private String name;
    private String no;
    private String carNo;
    private String departmentNo;
    private String departmentName;
    private String remark;
    private String status;
    private String examineRemark;
    private Date createTime;
}
