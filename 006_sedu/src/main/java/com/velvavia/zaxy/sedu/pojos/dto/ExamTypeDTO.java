/*
 * Exam type request body; when validated, a missing name or score fails with the attached message.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ExamTypeDTO {

    /**
     * Carries no constraint, so a request may leave it out.
     */
    private String id;

    @NotEmpty(message = "请输入考试类型名称")
    private String name;

    @NotNull(message = "请输入总分")
    private Integer allScore;

    @NotNull(message = "请输入合格分数")
    private Integer passScore;

    @NotNull(message = "请输入考试合格后加分数")
    private Integer addScore;

    private String bg;

    private String pushAddress;

}
