package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduUserExam;

import lombok.Data;

/**
 * 获取学生考试列表Vo
 */
@Data
public class UserExamListVo extends SeduUserExam {
    /**
     * 类型名称
     */
    private String typeName;
}
