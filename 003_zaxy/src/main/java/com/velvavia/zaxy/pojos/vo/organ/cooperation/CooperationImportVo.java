/*
 * One spreadsheet row of the cooperation-unit import, with each column bound by its header text.
 * The status stays text until the import reads it, and the last column holds the failure reason
 * written back for a rejected row.
 */
package com.velvavia.zaxy.pojos.vo.organ.cooperation;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

@Data
public class CooperationImportVo {
    @ExcelProperty("合作单位") @ColumnWidth(30)
    private String name;

    @ExcelProperty("备注") @ColumnWidth(50)
    private String remark;

    @ExcelProperty("状态") @ColumnWidth(20)
    private String isUsed;

    @ExcelProperty("失败原因") @ColumnWidth(50)
    private String fail;
}
