/*
 * Page request with string filters for vehicle checks and an order flag; doOrder applies that flag
 * to a MyBatis-Plus wrapper whose query uses the alias vuv.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆审核列表查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleCheckDTO extends PageDTO {
    private String status;
    private String collegeName;
    private String grade;
    private String roleId;
    private String departmentName;
    private String createTimeStart;
    private String createTimeEnd;
    private String areaIdName;
    private String no;
    private String name;
    private String phone;
    private String plateNo;
    private String vehicleCardNo;
    private String vehicleType;
    /**
     * 按申请时间排序：asc 或 desc
     */
    private String order;

    /**
     * Only asc, in any letter case, sorts ascending; desc, null or anything else sorts descending,
     * and the true condition means the ORDER BY is always added.
     */
    public void doOrder(QueryWrapper<?> wrapper) {
        wrapper.orderBy(true, "asc".equalsIgnoreCase(order), "vuv.create_time");
    }
}
