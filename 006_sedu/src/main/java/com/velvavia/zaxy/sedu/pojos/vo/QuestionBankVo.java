/*
 * View of a question-bank row that adds the display names of its level and its type.
 */
package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;

import lombok.Data;

@Data
public class QuestionBankVo extends SeduQuestionBank {
    /**
     * 层级
     */
    private String levelName;

    /**
     * 类型名称
     */
    private String typeName;
}
