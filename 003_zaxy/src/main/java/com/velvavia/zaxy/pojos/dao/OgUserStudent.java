package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 学生信息表
 */
@Data
@TableName("og_user_student")
@EqualsAndHashCode(callSuper = true)
public class OgUserStudent extends DaoBase {

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 学号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 年级
     */
    @TableField("grade")
    private String grade;

    /**
     * 校区编号
     */
    @TableField("campus_no")
    private String campusNo;

    /**
     * 校区名称
     */
    @TableField("campus_name")
    private String campusName;

    /**
     * 院系编号
     */
    @TableField("department_no")
    private String departmentNo;

    /**
     * 院系名称
     */
    @TableField("department_name")
    private String departmentName;

    /**
     * 专业编号
     */
    @TableField("major_no")
    private String majorNo;

    /**
     * 专业名称
     */
    @TableField("major_name")
    private String majorName;

    /**
     * 班级编号
     */
    @TableField("class_no")
    private String classNo;

    /**
     * 班级名称
     */
    @TableField("class_name")
    private String className;

    /**
     * 学制
     */
    @TableField("educational_system")
    private String educationalSystem;

    /**
     * 是否冻结
     */
    @TableField("is_freeze")
    private Integer isFreeze;
}
