/*
 * One spreadsheet row of the teacher import, which the teacher export also writes, with columns
 * bound by header text. The organization is given by its name, and sex is text such as 男 or 女. A
 * row with no number fails, and its reason is written into the last column.
 */
package com.velvavia.zaxy.pojos.vo.user.teacher;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class TeacherImportVo {
    @ExcelProperty("工号") @ColumnWidth(30)
    private String no;

    @ExcelProperty("姓名") @ColumnWidth(30)
    private String name;

    @ExcelProperty("性别") @ColumnWidth(20)
    private String sex;

    @ExcelProperty("手机号") @ColumnWidth(30)
    private String phone;

    @ExcelProperty("所属组织") @ColumnWidth(50)
    private String organName;

    @ExcelProperty("失败原因") @ColumnWidth(50)
    private String fail;
}
