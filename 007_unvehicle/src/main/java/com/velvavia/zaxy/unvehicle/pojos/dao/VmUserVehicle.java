/*
 * Maps one row of the vm_user_vehicle table to a MyBatis-Plus entity, with one field for each
 * column named in its @TableField, plus whatever it inherits from DaoBase. Lombok @Data generates
 * the getters, setters, toString, equals and hashCode, and by default that equals and hashCode
 * compare only the fields declared here, ignoring those inherited from DaoBase.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.util.Date;

/**
 * 用户车辆
 * table_name: vm_user_vehicle
 */

@TableName("vm_user_vehicle")
@Data
public class VmUserVehicle extends DaoBase {


    /**
     * Each column name is given explicitly, so renaming a Java field does not change the column it
     * reads or writes.
     */
    @TableField(value = "user_id")
    private String userId;

    @TableField(value = "vehicle_type_id")
    private String vehicleTypeId;

    @TableField(value = "plate_no")
    private String plateNo;

    @TableField(value = "vehicle_imgs")
    private String vehicleImgs;

    @TableField(value = "xsz_imgs")
    private String xszImgs;

    @TableField(value = "owner_name")
    private String ownerName;

    @TableField(value = "owner_phone")
    private String ownerPhone;

    /**
     * MyBatis-Plus copies the backticks into the generated SQL, quoting the identifier in MySQL
     * style, so keep them when editing this column name.
     */
    @TableField(value = "`status`")
    private String status;

    @TableField(value = "make_up_remark")
    private String makeUpRemark;

    @TableField(value = "judge_remark")
    private String judgeRemark;

    @TableField(value = "judge_user_id")
    private String judgeUserId;

    @TableField(value = "judge_user_name")
    private String judgeUserName;

    @TableField(value = "judge_time")
    private Date judgeTime;

    @TableField(value = "vehicle_card_id")
    private String vehicleCardId;

    @TableField(value = "idcard")
    private String idcard;

    @TableField(value = "idcard_fg")
    private String idcardFg;

    @TableField(value = "idcard_bg")
    private String idcardBg;

    @TableField(value = "files")
    private String files;

    /**
     * Integer rather than int, so an unset value stays null and the default MyBatis-Plus update
     * strategy skips the column instead of writing zero.
     */
    @TableField(value = "is_owners")
    private Integer isOwners;

    @TableField(value = "not_owners_remark")
    private String notOwnersRemark;

    @TableField(value = "no_xsz_files")
    private String noXszFiles;

    @TableField(value="extra_content")
    private String extraContent;

    @TableField(value="department_name")
    private String departmentName;

    @TableField(value="grade")
    private String grade;

    @TableField(value="major_name")
    private String majorName;

    @TableField(value="class_name")
    private String className;

    @TableField(value = "change_type_id")
    private String changeTypeId;

    @TableField(value= "expire_time")
    private Date expireTime;

    /**
     * exist=false keeps this field out of every generated insert, update and select, so it is only
     * filled in by code and is never stored.
     */
    @TableField(exist=false)
    private String no;
    @TableField(value="area_ids")
    private String areaIds;

    @TableField(value="`signature`")
    private String signature;

    @TableField(value="`fp_imgs`")
    private String fpImgs;

    /**
     * Like the other Integer flags here, this field stays null until it is set, so reads of it
     * must handle null before unboxing.
     */
    @TableField(value="`recycle_status`")
    private Integer recycleStatus;

    @TableField(value="`recycle_time`")
    private Date recycleTime;

    @TableField(value="`remark`")
    private String remark;

    @TableField(value="`card_receive_img`")
    private String cardReceiveImg;

    /**
     * 注销对接资料
     */
    @TableField(value="`docking_imgs`")
    private String dockingImgs;

    /**
     * 注销对接资料
     */
    @TableField(value="`docking_dept_name`")
    private String dockingDeptName;

    /**
     * 注销对接资料
     */
    @TableField(value="`docking_dept_id`")
    private String dockingDeptId;

    /**
     * 注销对接资料
     */
    @TableField(value="`docking_dept_no`")
    private String dockingDeptNo;

    /**
     * 注销对接资料
     */
    @TableField(value="`docking_end_time`")
    private Date dockingEndTime;


    /**
     * 最后一次补录时间
     */
    @TableField(value="`last_make_up_time`")
    private Date lastMakeUpTime;

    @TableField(value = "`logoff_remark`")
    private String logoffRemark;


    @TableField(value="`card_receive_user_id`")
    private String cardReceiveUserId;

    @TableField(value="`card_receive_user_name`")
    private String cardReceiveUserName;

    @TableField(value="`has_renewal`")
    private Integer hasRenewal;

    @TableField(value="`is_upgrade`")
    private Integer isUpgrade;

    /**
     * Holds another vehicle record's id as a plain string, and no relation mapping is declared, so
     * any lookup of that record must be done by calling code.
     */
    @TableField(value="`upgrade_source_vehicle_id`")
    private String upgradeSourceVehicleId;

    /**
     * Stored as a String, unlike the Integer recycleStatus, so the two status columns cannot be
     * compared directly without converting one of them.
     */
    @TableField(value="`recycle_audit_status`")
    private String recycleAuditStatus;

    @TableField(value="`recycle_audit_user_id`")
    private String recycleAuditUserId;

    @TableField(value="`recycle_audit_user_name`")
    private String recycleAuditUserName;

    @TableField(value="`recycle_audit_time`")
    private Date recycleAuditTime;

    @TableField(value="`recycle_audit_remark`")
    private String recycleAuditRemark;




}
