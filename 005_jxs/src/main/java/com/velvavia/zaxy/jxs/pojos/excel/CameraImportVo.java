/*
 * Row of the camera coordinate import sheet: device code, device name and lnglat, followed by a
 * failure reason column, so one shape can hold an uploaded row together with the reason it was
 * refused. Column order follows field order, which puts the code before the name, the reverse of
 * the camera export row. Styling is the same as in that export.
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
 * 监控设备经纬度导入, file 为失败原因
 */
@Data
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)//设置单元格宽度
public class CameraImportVo {

    @ExcelProperty("设备编码")
    private String indexCode;

    @ExcelProperty("设备名称")
    private String name;

    @ExcelProperty("经纬度")
    private String lnglat;

    @ExcelProperty("失败原因")
    private String file;
}
