/*
 * Paging query that adds optional student filters to the inherited page settings; sex is an
 * Integer, and the other filters are String codes.
 */
package com.velvavia.zaxy.pojos.dto.user.student;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * equals and hashCode also compare the inherited paging fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class StudentPageDTO extends PageDTO {

    /**
     * 性别
     */
    private Integer sex;

    /**
     * 校区代码
     */
    private String campusNo;

    /**
     * 院系代码
     */
    private String departmentNo;

    /**
     * 专业代码
     */
    private String majorNo;

    /**
     * 班级代码
     */
    private String classNo;

    /**
     * 角色id
     */
    private String roleId;

}
