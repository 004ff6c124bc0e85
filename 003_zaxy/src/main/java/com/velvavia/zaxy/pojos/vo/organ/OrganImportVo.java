/*
 * Row model for an EasyExcel sheet: college, major and class name columns, a status column, and a
 * free-text column, with Lombok generating the accessors.
 */
package com.velvavia.zaxy.pojos.vo.organ;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

@Data
public class OrganImportVo {

    @ExcelProperty("学院") @ColumnWidth(30)
    private String collegeName;

    @ExcelProperty("专业") @ColumnWidth(30)
    private String majorName;

    @ExcelProperty("班级") @ColumnWidth(30)
    private String className;

    @ExcelProperty("状态") @ColumnWidth(20)
    private String isUsed;

    /**
     * Widest column in the sheet (50), for text about each row under its header.
     */
    @ExcelProperty("说明") @ColumnWidth(50)
    private String fail;

}
