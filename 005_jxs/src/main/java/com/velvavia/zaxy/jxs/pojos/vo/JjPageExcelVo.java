/*
 * Row of the emergency alarm record export, with alarm time, source name, region name, source
 * type, event type and status as columns in field order. Every column is a String, so source
 * types, event type codes and statuses must be turned into labels before a row is filled. The
 * tests expect 防区, the type's name from the type table, and 开始 to appear in the sheet. Styling
 * matches the other export rows.
 */
package com.velvavia.zaxy.jxs.pojos.vo;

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
 * 紧急报警记录导出
 */
@Data
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)//设置单元格宽度
public class JjPageExcelVo {

    @ExcelProperty("报警时间")
    private String endTime;

    @ExcelProperty("事件源名称")
    private String srcName;

    @ExcelProperty("区域名称")
    private String regionName;

    @ExcelProperty("事件源类型")
    private String srcType;

    @ExcelProperty("事件类型")
    private String eventType;

    @ExcelProperty("状态")
    private String status;
}
