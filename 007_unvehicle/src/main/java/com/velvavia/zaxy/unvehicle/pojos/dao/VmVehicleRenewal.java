/*
 * Maps one row of the vm_vehicle_renewal table to a MyBatis-Plus entity for a vehicle renewal
 * record. It holds the applicant and role, the vehicle and card, the campus and academic units,
 * the key dates, and the audit result. Lombok generates the accessors, equals, hashCode and
 * toString.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * With callSuper=false, the generated equals and hashCode compare only the fields declared here,
 * so two rows that differ only in inherited DaoBase fields count as equal.
 */
@TableName("vm_vehicle_renewal")
@Data
@EqualsAndHashCode(callSuper=false)
public class VmVehicleRenewal extends DaoBase {

    /**
     * Names, phone and role name sit in their own columns beside the ids, so reading them needs no
     * join; they hold whatever was written with the row.
     */
    @TableField("user_id")
    private String userId;

    @TableField("user_name")
    private String userName;

    @TableField("user_phone")
    private String userPhone;

    @TableField("user_role_id")
    private String userRoleId;

    @TableField("user_role_name")
    private String userRoleName;

    @TableField("vehicle_id")
    private String vehicleId;

    @TableField("vehicle_type_id")
    private String vehicleTypeId;

    @TableField("vehicle_type")
    private String vehicleType;

    @TableField("plate_no")
    private String plateNo;

    @TableField("card_id")
    private String cardId;

    @TableField("card_no")
    private String cardNo;

    @TableField("campus_no")
    private String campusNo;

    @TableField("campus_name")
    private String campusName;

    @TableField("department_no")
    private String departmentNo;

    @TableField("department_name")
    private String departmentName;

    @TableField("major_no")
    private String majorNo;

    @TableField("major_name")
    private String majorName;

    @TableField("class_no")
    private String classNo;

    @TableField("class_name")
    private String className;

    @TableField("grade")
    private String grade;

    @TableField("educational_system")
    private String educationalSystem;

    /**
     * The Lombok getters return the same mutable Date object, so a caller that changes it changes
     * this entity.
     */
    @TableField(value = "expire_time")
    private Date expireTime;

    @TableField("reason")
    private String reason;

    @TableField("attachment")
    private String attachment;

    @TableField("vehicle_apply_time")
    private Date vehicleApplyTime;

    @TableField("card_draw_time")
    private Date cardDrawTime;

    @TableField("renewal_time")
    private Date renewalTime;

    /**
     * Audit status is a plain String; this class does not check its value.
     */
    @TableField("audit_status")
    private String auditStatus;

    @TableField("audit_user_id")
    private String auditUserId;

    @TableField("audit_user_name")
    private String auditUserName;

    @TableField("audit_time")
    private Date auditTime;

    @TableField("audit_remark")
    private String auditRemark;

    /**
     * Several area ids share one string column, and this class does no splitting or joining.
     */
    @TableField("area_ids")
    private String areaIds;

}
