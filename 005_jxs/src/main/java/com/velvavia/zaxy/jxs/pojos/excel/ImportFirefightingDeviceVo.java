/*
 * Row of the fire-fighting device import sheet, which has a two-row head. Each @ExcelProperty
 * gives the shared top title first and then its own column title, so EasyExcel merges the
 * identical top cells into one banner over all four columns. The columns are device code, name,
 * device type and a failure reason. Row heights, fonts, alignment and column width match the other
 * sheet rows.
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
 * 消防设备导入, 两行表头; file 为失败原因
 */
@Data
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)//设置单元格宽度
public class ImportFirefightingDeviceVo {

    @ExcelProperty({"消防设备导入", "设备编码"})
    private String indexCode;

    @ExcelProperty({"消防设备导入", "设备名称"})
    private String name;

    @ExcelProperty({"消防设备导入", "设备类型"})
    private String deviceType;

    @ExcelProperty({"消防设备导入", "失败原因"})
    private String file;
}
