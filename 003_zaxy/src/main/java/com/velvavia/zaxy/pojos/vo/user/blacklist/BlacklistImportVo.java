/*
 * One spreadsheet row of the blacklist import, with columns bound by header text. The number and
 * name must match an existing user, and the day count is kept as text. The last column carries the
 * failure reason, such as 工号有误 for an unknown number.
 */
package com.velvavia.zaxy.pojos.vo.user.blacklist;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class BlacklistImportVo {
    @ExcelProperty("工号") @ColumnWidth(30)
    private String no;

    @ExcelProperty("姓名") @ColumnWidth(30)
    private String name;

    @ExcelProperty("禁用天数") @ColumnWidth(20)
    private String day;

    @ExcelProperty("备注") @ColumnWidth(50)
    private String remark;

    @ExcelProperty("失败原因") @ColumnWidth(50)
    private String fail;
}
