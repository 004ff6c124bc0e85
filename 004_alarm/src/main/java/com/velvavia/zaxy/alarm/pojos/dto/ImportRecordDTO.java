/*
 * EasyExcel row for alarm imports. Each header has a shared top cell, so a reader must skip two
 * head rows, as the test does with headRowNumber(2).
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 报警记录导入行 (two header rows); also the head of the failure workbook.
 */
@Data
public class ImportRecordDTO {
    @ExcelProperty({"报警记录", "报警日期"})
    private String date;
    @ExcelProperty({"报警记录", "报警主题"})
    private String topic0;
    @ExcelProperty({"报警记录", "二级主题"})
    private String topic;
    @ExcelProperty({"报警记录", "报案人姓名"})
    private String name;
    @ExcelProperty({"报警记录", "性别"})
    private String sex;
    @ExcelProperty({"报警记录", "学工号"})
    private String no;
    @ExcelProperty({"报警记录", "手机号"})
    private String phone;
    @ExcelProperty({"报警记录", "报警内容"})
    private String content;
    @ExcelProperty({"报警记录", "报警地点"})
    private String address;
    /**
     * Empty on input. In the failure workbook it holds why the row was rejected, such as an
     * unknown topic.
     */
    @ExcelProperty({"报警记录", "错误信息"})
    private String error;
}
