/*
 * One spreadsheet row of the cooperation-person import, which the cooperation-user export also
 * writes. Sex is text, so 女 is stored as 0 and 1 is exported as 男, and a row with no name fails
 * with 姓名未填写.
 */
package com.velvavia.zaxy.pojos.vo.user.cooperation;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class CooperationImportVo {
    @ExcelProperty("姓名") @ColumnWidth(30)
    private String name;

    @ExcelProperty("手机号") @ColumnWidth(30)
    private String phone;

    @ExcelProperty("性别") @ColumnWidth(20)
    private String sex;

    @ExcelProperty("失败原因") @ColumnWidth(50)
    private String fail;
}
