/*
 * One row of the review group member import sheet. The fixed index values bind each column by its
 * position, so reading does not depend on the header text.
 */
package com.velvavia.zaxy.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * row of the judge_user_import sheet (two head rows)
 */
@Data
public class JudgeUserImportVo {

    @ExcelProperty(value = "工号", index = 0)
    private String no;

    @ExcelProperty(value = "姓名", index = 1)
    private String name;

    @ExcelProperty(value = "审核组名称", index = 2)
    private String judgeName;

    @ExcelProperty(value = "备注", index = 3)
    private String remark;

    /**
     * fail sits at column index 4, after the four input columns, and holds the reason a row did
     * not import.
     */
    @ExcelProperty(value = "失败原因", index = 4)
    private String fail;
}
