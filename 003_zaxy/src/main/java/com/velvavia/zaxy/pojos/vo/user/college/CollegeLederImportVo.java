/*
 * EasyExcel row model with staff number, name and managed-organisation columns, plus a
 * failure-reason column.
 */
package com.velvavia.zaxy.pojos.vo.user.college;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

@Data
public class CollegeLederImportVo {

    @ExcelProperty("工号")  @ColumnWidth(30)
    private String no;

    @ExcelProperty("姓名")  @ColumnWidth(30)
    private String name;

    @ExcelProperty("管理组织")  @ColumnWidth(50)
    private String organName;

    /**
     * Set to 50 wide, matching the organisation column.
     */
    @ExcelProperty("失败原因")  @ColumnWidth(50)
    private String fail;

}
