/*
 * Maps one row of the monthly-record import sheet. Each field is bound to a fixed column index
 * under a two-row header whose first level is 包月记录, and every cell, dates and price included, is
 * read as a String.
 */
package com.velvavia.zaxy.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 包月记录导入行（模板 template/tags.xlsx，两行表头）；file 写回失败原因
 */
@Data
public class ImportTemporaryVo {
    @ExcelProperty(value = {"包月记录", "车牌号"}, index = 0)
    private String plateNo;
    @ExcelProperty(value = {"包月记录", "套餐名称"}, index = 1)
    private String monthlyMenuName;
    @ExcelProperty(value = {"包月记录", "开始时间"}, index = 2)
    private String startTime;
    @ExcelProperty(value = {"包月记录", "结束时间"}, index = 3)
    private String endTime;
    @ExcelProperty(value = {"包月记录", "价格"}, index = 4)
    private String price;
    /**
     * Index 5 is both read and written, so rows written back keep the failure reason in the sixth
     * column.
     */
    @ExcelProperty(value = {"包月记录", "失败原因"}, index = 5)
    private String file;
    @ExcelIgnore
    private String monthlyMenuId;
}
