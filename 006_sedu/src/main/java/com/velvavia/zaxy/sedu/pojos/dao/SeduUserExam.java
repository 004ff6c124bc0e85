/*
 * Maps an exam attempt in sedu_user_exam: the user's id, name and number, the exam type, the
 * stored exam content, the score alongside allCount and passScore, and a pass value.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_user_exam")
public class SeduUserExam extends DaoBase {
    private String userId;
    private String name;
    private String no;
    private String typeId;
    private String examContent;
    private Integer score;
    private Integer allCount;
    private Integer passScore;
    private Integer pass;
}
