/*
 * Import request; the tests pass the upload path string as file.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 导入文件表单类
 */
@Data
public class FileDTO {
    @NotEmpty(message = "请选择导入文件")
    private String file;
}
