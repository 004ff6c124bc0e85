/*
 * Row model for EasyExcel export of vehicle pass records. Each field becomes one column, headed by
 * its @ExcelProperty text and placed in declaration order. Class-level annotations set the styling
 * shared by the header and body. Every value is a String, so times and speeds must be formatted
 * before a row is filled, and they are written as text cells.
 */
package com.velvavia.zaxy.jxs.pojos.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentFontStyle;
import com.alibaba.excel.annotation.write.style.ContentRowHeight;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.annotation.write.style.HeadFontStyle;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;
import com.alibaba.excel.annotation.write.style.HeadStyle;
import com.alibaba.excel.enums.poi.HorizontalAlignmentEnum;
import com.alibaba.excel.enums.poi.VerticalAlignmentEnum;
import lombok.Data;

/**
 * The styling covers every column: a 26-point header row with 12-point left-aligned text, 22-point
 * body rows with 11-point vertically centered text, and a width of 24 for each column.
 */
@Data
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)//设置单元格宽度
public class MonitoringRecordExcelVo {

    @ExcelProperty("过车时间")
    private String crossTime;

    @ExcelProperty("车牌号")
    private String plateNo;

    @ExcelProperty("车主姓名")
    private String ownerName;

    @ExcelProperty("车主工号")
    private String no;

    @ExcelProperty("车主联系电话")
    private String ownerPhone;

    @ExcelProperty("部门名称")
    private String departmentName;

    @ExcelProperty("卡口点名称")
    private String monitoringName;

    @ExcelProperty("区间/点位测速名称")
    private String pointIntervalName;

    @ExcelProperty("车速")
    private String speed;

    @ExcelProperty("违章类型")
    private String illegalType;

    @ExcelProperty("测速类型")
    private String speedType;
}
