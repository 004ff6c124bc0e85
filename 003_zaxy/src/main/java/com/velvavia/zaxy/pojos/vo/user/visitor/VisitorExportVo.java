/*
 * One spreadsheet row of the visitor export, with columns bound by header text. The times are
 * ready-formatted strings, and sex is written as a label, so an unset sex shows as 未知.
 */
package com.velvavia.zaxy.pojos.vo.user.visitor;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class VisitorExportVo {
    @ExcelProperty("姓名") @ColumnWidth(30)
    private String name;

    @ExcelProperty("性别") @ColumnWidth(20)
    private String sex;

    @ExcelProperty("手机号") @ColumnWidth(30)
    private String phone;

    @ExcelProperty("开始时间") @ColumnWidth(30)
    private String startTime;

    @ExcelProperty("结束时间") @ColumnWidth(30)
    private String endTime;
}
