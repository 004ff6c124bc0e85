/*
 * Lombok data holder for one student row, adding campus, department, major and class numbers and
 * names to the fields inherited from UserPageVo.
 */
package com.velvavia.zaxy.pojos.vo.user.student;

import com.velvavia.zaxy.pojos.vo.user.UserPageVo;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StudentPageVo extends UserPageVo {

    private String id;

    private String no;

    private String grade;

    private String roleId;

    private String campusNo;

    private String campusName;

    private String departmentNo;

    private String departmentName;

    private String majorNo;

    private String majorName;

    private String classNo;

    private String className;

    private String educationalSystem;

}
