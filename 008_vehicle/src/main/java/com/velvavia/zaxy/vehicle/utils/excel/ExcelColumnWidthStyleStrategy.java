package com.velvavia.zaxy.vehicle.utils.excel;

import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;

/**
 * Each column as wide as its longest cell.
 */
public class ExcelColumnWidthStyleStrategy extends LongestMatchColumnWidthStyleStrategy {
}
