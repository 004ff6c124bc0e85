/*
 * Row model for EasyExcel export of gate entry and exit events, with one column per field in
 * declaration order. It uses the same header and body styling as the other export rows here. All
 * values are Strings that must already be formatted for display.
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

@Data
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)//设置单元格宽度
public class AcsDeviceRecordExcelVo {

    @ExcelProperty("出入时间")
    private String eventTime;

    @ExcelProperty("人员")
    private String personName;

    @ExcelProperty("卡号")
    private String cardNo;

    @ExcelProperty("类型")
    private String inAndOutType;

    @ExcelProperty("闸机名称")
    private String devName;

    @ExcelProperty("门禁点名称")
    private String doorName;

    /**
     * The field named type fills the status column, while the in/out direction column comes from
     * inAndOutType above.
     */
    @ExcelProperty("状态")
    private String type;
}
