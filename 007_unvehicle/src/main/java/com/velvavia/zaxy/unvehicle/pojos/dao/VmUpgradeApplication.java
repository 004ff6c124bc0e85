package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 系统内升级业务表
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("vm_upgrade_application")
public class VmUpgradeApplication extends DaoBase {

    /**
     * 用户ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 用户姓名
     */
    @TableField("user_name")
    private String userName;

    /**
     * 用户联系方式
     */
    @TableField("user_phone")
    private String userPhone;

    /**
     * 身份证号
     */
    @TableField("idcard")
    private String idcard;

    /**
     * 用户编号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 用户角色ID
     */
    @TableField("user_role_id")
    private String userRoleId;

    /**
     * 用户角色名称
     */
    @TableField("user_role_name")
    private String userRoleName;

    /**
     * 学院名称（申请时）
     */
    @TableField("department_name")
    private String departmentName;

    /**
     * 专业名称（申请时）
     */
    @TableField("major_name")
    private String majorName;

    /**
     * 班级名称（申请时）
     */
    @TableField("class_name")
    private String className;

    /**
     * 校区名称（申请时）
     */
    @TableField("campus_name")
    private String campusName;

    /**
     * 原车辆ID
     */
    @TableField("source_vehicle_id")
    private String sourceVehicleId;

    /**
     * 原车辆类型ID
     */
    @TableField("source_vehicle_type_id")
    private String sourceVehicleTypeId;

    /**
     * 原车辆类型名称
     */
    @TableField("source_vehicle_type")
    private String sourceVehicleType;

    /**
     * 原所用车牌号
     */
    @TableField("source_plate_no")
    private String sourcePlateNo;

    /**
     * 原所用车证ID
     */
    @TableField("source_card_id")
    private String sourceCardId;

    /**
     * 原所用车证编号
     */
    @TableField("source_card_no")
    private String sourceCardNo;

    /**
     * 原证件类型
     */
    @TableField("source_card_type")
    private String sourceCardType;

    /**
     * 原证件截止有效期
     */
    @TableField("source_expire_time")
    private Date sourceExpireTime;

    /**
     * 新车辆ID
     */
    @TableField("next_vehicle_id")
    private String nextVehicleId;

    /**
     * 新车证ID
     */
    @TableField("next_card_id")
    private String nextCardId;

    /**
     * 申请下一阶段车证编号
     */
    @TableField("next_card_no")
    private String nextCardNo;

    /**
     * 申请下一阶段年级
     */
    @TableField("next_grade")
    private String nextGrade;

    /**
     * 申请下一阶段新学号或职工号
     */
    @TableField("next_user_no")
    private String nextUserNo;

    /**
     * 申请下一阶段学院编号
     */
    @TableField("next_department_no")
    private String nextDepartmentNo;

    /**
     * 申请下一阶段学院名称
     */
    @TableField("next_department_name")
    private String nextDepartmentName;

    /**
     * 申请下一阶段专业编号
     */
    @TableField("next_major_no")
    private String nextMajorNo;

    /**
     * 申请下一阶段专业名称
     */
    @TableField("next_major_name")
    private String nextMajorName;

    /**
     * 申请下一阶段班级编号
     */
    @TableField("next_class_no")
    private String nextClassNo;

    /**
     * 申请下一阶段班级名称
     */
    @TableField("next_class_name")
    private String nextClassName;

    /**
     * 申请下一阶段校区编号
     */
    @TableField("next_campus_no")
    private String nextCampusNo;

    /**
     * 申请下一阶段校区名称
     */
    @TableField("next_campus_name")
    private String nextCampusName;

    /**
     * 申请下一阶段学制
     */
    @TableField("next_educational_system")
    private String nextEducationalSystem;

    /**
     * 申请工单状态
     */
    @TableField("status")
    private String status;

    /**
     * 申请升级原因
     */
    @TableField("reason")
    private String reason;

    /**
     * 附件
     */
    @TableField("attachment")
    private String attachment;

    /**
     * 审核状态
     */
    @TableField("audit_status")
    private String auditStatus;

    /**
     * 审核用户ID
     */
    @TableField("audit_user_id")
    private String auditUserId;

    /**
     * 审核用户名称
     */
    @TableField("audit_user_name")
    private String auditUserName;

    /**
     * 审核时间
     */
    @TableField("audit_time")
    private Date auditTime;

    /**
     * 审核备注
     */
    @TableField("audit_remark")
    private String auditRemark;

    /**
     * 最后同步时间
     */
    @TableField("last_sync_time")
    private Date lastSyncTime;
}
