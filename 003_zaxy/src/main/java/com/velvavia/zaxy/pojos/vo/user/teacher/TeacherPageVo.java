/*
 * Page row of a teacher, with its organizations given as comma-separated numbers next to their
 * names.
 */
package com.velvavia.zaxy.pojos.vo.user.teacher;

import lombok.Data;

@Data
public class TeacherPageVo {
    private String id;

    private String no;

    private String name;

    private String sex;

    private String phone;

    /**
     * 组织编号，逗号分隔
     */
    private String organNo;

    private String organName;
}
