package com.velvavia.zaxy.unvehicle.utils.excel;

import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;

/**
 * 按最长内容设置列宽
 */
public class ExcelColumnWidthStyleStrategy extends LongestMatchColumnWidthStyleStrategy {
}
