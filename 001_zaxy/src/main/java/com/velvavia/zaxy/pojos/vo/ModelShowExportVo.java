/*
 * Export row for a chart: a category name and its total as a Double.
 */
package com.velvavia.zaxy.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

@Data
public class ModelShowExportVo {

    @ExcelProperty("类别")
    private String name;

    @ExcelProperty("合计")
    private Double sum;
}
