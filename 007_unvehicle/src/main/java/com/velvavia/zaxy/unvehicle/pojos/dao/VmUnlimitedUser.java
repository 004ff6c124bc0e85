package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.util.Date;

/**
 * 免限行车用户
 *
 */
@Data
@TableName("vm_unlimited_user")
public class VmUnlimitedUser extends DaoBase {

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 用户名
     */
    @TableField("user_name")
    private String userName;

    /**
     * 用户工号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 用户权限id
     */
    @TableField("user_role_id")
    private String userRoleId;

    /**
     * 用户权限名称
     */
    @TableField("user_role_name")
    private String userRoleName;

    /**
     * 用户联系方式
     */
    @TableField("user_phone")
    private String userPhone;

    /**
     * 所属部门编号
     */
    @TableField("user_department_no")
    private String userDepartmentNo;

    /**
     * 所属部门名称
     */
    @TableField("user_department_name")
    private String userDepartmentName;

    /**
     * 授权原因
     */
    @TableField("granted_reason")
    private String grantedReason;

    /**
     * 授权时间
     */
    @TableField("granted_time")
    private Date grantedTime;

    /**
     * 授权人用户id
     */
    @TableField("granted_user_id")
    private String grantedUserId;

    /**
     * 授权人用户名
     */
    @TableField("granted_user_name")
    private String grantedUserName;

    /**
     * 删除原因
     */
    @TableField("deleted_reason")
    private String deletedReason;

    /**
     * 删除时间
     */
    @TableField("deleted_time")
    private Date deletedTime;

    /**
     * 删除人用户id
     */
    @TableField("deleted_user_id")
    private String deletedUserId;

    /**
     * 删除人用户名
     */
    @TableField("deleted_user_name")
    private String deletedUserName;

    /**
     * 附件
     */
    @TableField("attachment")
    private String attachment;
}
