/*
 * False-alarm form: id must be non-empty, and mistakeReason is optional.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 误报表单类
 */
@Data
public class MistakeDTO {
    @NotEmpty(message = "id不能为空")
    private String id;
    private String mistakeReason;
}
