/*
 * Carries the student-specific fields of an edit request on top of the inherited user fields, each
 * a nullable String, with each code kept beside its matching name for campus, department, major
 * and class.
 */
package com.velvavia.zaxy.pojos.dto.user.student;

import com.velvavia.zaxy.pojos.dto.user.UserEditDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok includes the superclass fields in equals and hashCode, so two edits differ if any
 * inherited field differs.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentEditDTO extends UserEditDTO{

    /**
     * 年级
     */
    private String grade;

    /**
     * 角色 id
     */
    private String roleId;

    /**
     * 校区代码
     */
    private String campusNo;

    /**
     * 校区名称
     */
    private String campusName;

    /**
     * 院系代码
     */
    private String departmentNo;

    /**
     * 院系名称
     */
    private String departmentName;

    /**
     * 专业代码
     */
    private String majorNo;

    /**
     * 专业名称
     */
    private String majorName;

    /**
     * 班级代码
     */
    private String classNo;

    /**
     * 班级名称
     */
    private String className;

    /**
     * 学制
     */
    private String educationalSystem;
}
