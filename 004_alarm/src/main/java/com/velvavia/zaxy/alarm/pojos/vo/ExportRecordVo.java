/*
 * EasyExcel row for the ledger export, with one single-row header per field. createTime is a
 * String, so the time text is whatever the writer sets. The tests read sex back as 未知 for a record
 * stored with sex 2, so this row carries display labels rather than stored codes.
 */
package com.velvavia.zaxy.alarm.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 人员一键报警台账导出行
 */
@Data
public class ExportRecordVo {
    @ExcelProperty("报警时间")
    private String createTime;
    @ExcelProperty("姓名")
    private String name;
    @ExcelProperty("性别")
    private String sex;
    @ExcelProperty("学工号")
    private String no;
    @ExcelProperty("手机号")
    private String phone;
    @ExcelProperty("校区")
    private String campusName;
    @ExcelProperty("学院/部门")
    private String departmentName;
    @ExcelProperty("报警来源")
    private String source;
    @ExcelProperty("报警主题")
    private String topic0;
    @ExcelProperty("二级主题")
    private String topic;
    @ExcelProperty("报警内容")
    private String content;
    @ExcelProperty("报警地点")
    private String address;
    @ExcelProperty("状态")
    private String statusName;
    @ExcelProperty("处理结果")
    private String result;
}
