/*
 * EasyExcel matches each column to a field by the header text in its ExcelProperty annotation, so
 * sheet headers must match those texts; every cell, score and time included, is read into a String
 * field.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * excel导入违章记录模板
 */
@Data
public class ImportUserRecordDataDTO {
    @ExcelProperty("校园号牌")
    private String cardNo;
    @ExcelProperty("违章标题")
    private String title;
    @ExcelProperty("违章内容")
    private String content;
    @ExcelProperty("扣分")
    private String score;
    @ExcelProperty("违章时间")
    private String breakTime;
    @ExcelProperty("失败原因")
    private String errorMessage;
}
