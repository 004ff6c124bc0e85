/*
 * Request body for a question. Validation requires content and answer; the other fields are
 * optional.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

@Data
public class TopicDTO {
    private String id;
    @NotEmpty(message = "请输入题目内容")
    private String content;
    private String options;
    @NotEmpty(message = "请输入答案")
    private String answer;
    private Integer answerType;
    private String levelId;
    private String typeId;
}
