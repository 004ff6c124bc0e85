/*
 * One spreadsheet row of the student import; the student export writes the same class. Columns are
 * bound by header text, and every value is a string, sex and student type included, so both pass
 * through as labels rather than codes. The college arrives as a name and ends up in the student's
 * departmentName. A rejected row is written back with its reason in the last column.
 */
package com.velvavia.zaxy.pojos.vo.user.student;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class StudentImportVo {
    @ExcelProperty("学号") @ColumnWidth(30)
    private String no;

    @ExcelProperty("姓名") @ColumnWidth(30)
    private String name;

    /**
     * Read and written as a label: 研究生 pairs with role study, and an unknown type fails with
     * 学生类型填写错误.
     */
    @ExcelProperty("学生类型") @ColumnWidth(20)
    private String userType;

    @ExcelProperty("性别") @ColumnWidth(20)
    private String sex;

    @ExcelProperty("手机号") @ColumnWidth(30)
    private String phone;

    @ExcelProperty("校区") @ColumnWidth(30)
    private String campusName;

    @ExcelProperty("学院") @ColumnWidth(30)
    private String departmentName;

    @ExcelProperty("专业") @ColumnWidth(30)
    private String majorName;

    @ExcelProperty("班级") @ColumnWidth(30)
    private String className;

    @ExcelProperty("年级") @ColumnWidth(20)
    private String grade;

    @ExcelProperty("学制") @ColumnWidth(20)
    private String educationalSystem;

    @ExcelProperty("失败原因") @ColumnWidth(50)
    private String fail;
}
