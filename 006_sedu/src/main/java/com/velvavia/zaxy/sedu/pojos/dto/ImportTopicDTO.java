/*
 * Each property has a fixed column index and a two-level head whose top cell is the shared HEAD
 * text. EasyExcel therefore writes HEAD as a title row above the column names, and reading has to
 * skip both rows.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/** A row of the question import sheet, also its failure file: both carry the template's two header rows. */
@Data
public class ImportTopicDTO {
    /**
     * The instruction text tells users to give the question type as single or multiple choice, the
     * answer as letters A to F, and the level and exam type by name.
     */
    static final String HEAD = "题目导入：题型填 单选题 或 多选题，答案填 A-F 的字母（如 AC），层级和考试类型填名称，可不填";
    @ExcelProperty(value = {HEAD, "题目内容"}, index = 0)
    private String content;
    @ExcelProperty(value = {HEAD, "题型"}, index = 1)
    private String answerType;
    @ExcelProperty(value = {HEAD, "答案"}, index = 2)
    private String answer;
    /**
     * Options A to F each have a column of their own, indexes 3 to 8, and the answer letters refer
     * to them.
     */
    @ExcelProperty(value = {HEAD, "A"}, index = 3)
    private String a;
    @ExcelProperty(value = {HEAD, "B"}, index = 4)
    private String b;
    @ExcelProperty(value = {HEAD, "C"}, index = 5)
    private String c;
    @ExcelProperty(value = {HEAD, "D"}, index = 6)
    private String d;
    @ExcelProperty(value = {HEAD, "E"}, index = 7)
    private String e;
    @ExcelProperty(value = {HEAD, "F"}, index = 8)
    private String f;
    @ExcelProperty(value = {HEAD, "层级"}, index = 9)
    private String levelId;
    @ExcelProperty(value = {HEAD, "考试类型"}, index = 10)
    private String typeId;
    /**
     * Column 11 holds the error reason, which is used when a row is written back to the failure
     * file.
     */
    @ExcelProperty(value = {HEAD, "错误原因"}, index = 11)
    private String error;
}
