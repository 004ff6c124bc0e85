/*
 * One vehicle registration by one user. It holds the applicant's identity, role, campus and
 * department, the plate and vehicle type, and the review state with its validity dates. It also
 * holds optional owner and driver details, the application window, the signature and attachment.
 * Operator columns record who last changed the plate type or vehicle type and who cancelled the
 * registration.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登记车辆 (status: wait, succeed, refuse, cancel, expired)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_user")
public class VehicleUser extends DaoBase {
    @TableField("user_id")
    private String userId;
    @TableField("name")
    private String name;
    @TableField("no")
    private String no;
    @TableField("phone")
    private String phone;
    @TableField("idcard")
    private String idcard;
    /**
     * roleName is stored next to roleId, so reading a row needs no role lookup.
     */
    @TableField("role_id")
    private String roleId;
    @TableField("role_name")
    private String roleName;
    @TableField("campus_no")
    private String campusNo;
    @TableField("department_no")
    private String departmentNo;
    @TableField("department_name")
    private String departmentName;
    @TableField("car_no")
    private String carNo;
    /**
     * NumberTypeDTO sends a new plate type by registration id. The two operator columns record who
     * set it.
     */
    @TableField("car_number_type")
    private String carNumberType;
    @TableField("vehicle_type_id")
    private String vehicleTypeId;
    /**
     * status is free text, so comparisons must use the exact words wait, succeed, refuse, cancel
     * and expired. A misspelling compiles but never matches.
     */
    @TableField("status")
    private String status;
    @TableField("type")
    private String type;
    @TableField("expire_time")
    private Date expireTime;
    @TableField("succeed_time")
    private Date succeedTime;
    /**
     * area and areaName are kept as a pair, and ChangeCarInfoDTO and VehicleRegisterDTO both carry
     * them together.
     */
    @TableField("area")
    private String area;
    @TableField("area_name")
    private String areaName;
    @TableField("examine_remark")
    private String examineRemark;
    @TableField("sort")
    private Integer sort;
    /**
     * formBody holds the answers to the flow's form items as one string.
     */
    @TableField("form_body")
    private String formBody;
    @TableField("owner_idcard")
    private String ownerIdcard;
    @TableField("owner_relation")
    private String ownerRelation;
    @TableField("brand")
    private String brand;
    @TableField("annual_inspection")
    private Date annualInspection;
    @TableField("model_color")
    private String modelColor;
    @TableField("driver_name")
    private String driverName;
    @TableField("driver_phone")
    private String driverPhone;
    @TableField("driver_idcard")
    private String driverIdcard;
    @TableField("driver_relation")
    private String driverRelation;
    @TableField("reg_campus")
    private String regCampus;
    /**
     * The applicant's requested window is stored apart from expireTime, which belongs to review.
     */
    @TableField("apply_start_time")
    private Date applyStartTime;
    @TableField("apply_end_time")
    private Date applyEndTime;
    @TableField("signature")
    private String signature;
    @TableField("attachment")
    private String attachment;
    @TableField("car_number_type_operator_id")
    private String carNumberTypeOperatorId;
    @TableField("car_number_type_operator")
    private String carNumberTypeOperator;
    @TableField("vehicle_type_operator_id")
    private String vehicleTypeOperatorId;
    @TableField("vehicle_type_operator")
    private String vehicleTypeOperator;
    /**
     * cancelRemark matches ExamineCancelDTO's field of the same name.
     */
    @TableField("cancel_remark")
    private String cancelRemark;
    @TableField("cancel_operator_id")
    private String cancelOperatorId;
    @TableField("cancel_operator_name")
    private String cancelOperatorName;
}
