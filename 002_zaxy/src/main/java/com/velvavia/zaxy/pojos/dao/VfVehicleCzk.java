/*
 * A row of vf_vehicle_czk holding plateNo, owner name and phone, vehicle type, role and department
 * as id-name pairs, a BigDecimal totalAmount, and refund state as Integer isRefund plus
 * refundRemark.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.math.BigDecimal;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 储值卡
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_vehicle_czk")
public class VfVehicleCzk extends DaoBase {
    private String plateNo;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String name;
    private String phone;
    private String no;
    private String roleId;
    private String roleName;
    private String departmentNo;
    private String departmentName;
    private String refundRemark;
    private BigDecimal totalAmount;
    private Integer isRefund;
}
