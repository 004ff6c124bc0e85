/*
 * Maps one sedu_exam_type row; Lombok builds accessors, and its equals and hashCode also compare
 * the DaoBase fields. The count column is backtick-quoted so MySQL reads it as a column name, not
 * the function.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 考试类型实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_exam_type")
public class SeduExamType extends DaoBase {

    /**
     * 考试类型名称
     */
    @TableField("name")
    private String name;

    /**
     * 题目数量
     */
    @TableField("`count`")
    private Integer count;

    /**
     * 考试总分
     */
    @TableField("all_score")
    private Integer allScore;

    /**
     * 合格分数
     */
    @TableField("pass_score")
    private Integer passScore;

    @TableField("bg")
    private String bg;

    /**
     * A text column here, while ExamTypeDTO holds a field of the same name as an Integer.
     */
    @TableField("add_score")
    private String addScore;

    @TableField("push_address")
    private String pushAddress;

    @TableField("is_system")
    private Integer isSystem;

}
