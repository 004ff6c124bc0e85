package com.velvavia.zaxy.sedu.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/** A row of the question import sheet (two header rows), also the head of its failure file. */
@Data
public class ImportTopicDTO {
    @ExcelProperty(index = 0)
    private String content;
    @ExcelProperty(index = 1)
    private String answerType;
    @ExcelProperty(index = 2)
    private String answer;
    @ExcelProperty(index = 3)
    private String a;
    @ExcelProperty(index = 4)
    private String b;
    @ExcelProperty(index = 5)
    private String c;
    @ExcelProperty(index = 6)
    private String d;
    @ExcelProperty(index = 7)
    private String e;
    @ExcelProperty(index = 8)
    private String f;
    @ExcelProperty(index = 9)
    private String levelId;
    @ExcelProperty(index = 10)
    private String typeId;
    @ExcelProperty(index = 11)
    private String error;
}
