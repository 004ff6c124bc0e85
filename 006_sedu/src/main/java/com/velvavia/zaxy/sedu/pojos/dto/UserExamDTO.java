/*
 * Exam submission body: the exam type id and the content must both be non-empty when validated.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * @Description 参加考试
 */
@Data
public class UserExamDTO {

    @NotEmpty(message = "请输入考试类型id")
    private String typeId;

    @NotEmpty(message = "请输入考试内容")
    private String examContent;

}
