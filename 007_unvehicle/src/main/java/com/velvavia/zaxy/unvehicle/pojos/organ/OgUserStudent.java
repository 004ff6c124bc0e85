/*
 * Maps one row of the velvavia_zaxy_organ.og_user_student table to a MyBatis-Plus entity that
 * holds a student's number, grade, campus, department, major, class, length of schooling, freeze
 * flag and remark, keyed by user ID, with further columns inherited from DaoBase.
 */
package com.velvavia.zaxy.unvehicle.pojos.organ;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Because callSuper is true, the Lombok-generated equals and hashCode also compare the DaoBase
 * fields, so two rows that match here but differ in inherited fields are not equal.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("velvavia_zaxy_organ.og_user_student")
public class OgUserStudent extends DaoBase {

    //用户ID
    @TableField("user_id")
    private String userId;
    //用户学号
    @TableField("user_no")
    private String userNo;
    //年级
    @TableField("grade")
    private String grade;
    //校区编号
    @TableField("campus_no")
    private String campusNo;
    //校区名称
    @TableField("campus_name")
    private String campusName;
    //系部编号
    @TableField("department_no")
    private String departmentNo;
    //系部名称
    @TableField("department_name")
    private String departmentName;
    //专业编号
    @TableField("major_no")
    private String majorNo;
    //专业名称
    @TableField("major_name")
    private String majorName;
    //班级编号
    @TableField("class_no")
    private String classNo;
    //班级名称
    @TableField("class_name")
    private String className;
    //学制
    @TableField("educational_system")
    private String educationalSystem;
    //是否冻结 0：否 1：是
    @TableField("is_freeze")
    private Integer isFreeze;
    //备注
    @TableField("remark")
    private String remark;


}
