/*
 * Holds one id's recording and its text content; the id must be non-empty.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 小程序录音表单类
 */
@Data
public class AppRecordDTO {
    @NotEmpty(message = "id不能为空")
    private String id;
    private String recording;
    private String recordingContent;
}
