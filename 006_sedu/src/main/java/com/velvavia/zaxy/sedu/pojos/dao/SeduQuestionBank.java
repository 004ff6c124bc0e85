/*
 * Maps a question in sedu_question_bank: its content, options text, answer and numeric answer
 * type, plus the ids of its level and exam type.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_question_bank")
public class SeduQuestionBank extends DaoBase {
    private String content;
    private String options;
    private String answer;
    private Integer answerType;
    private String levelId;
    private String typeId;
}
