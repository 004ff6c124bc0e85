/*
 * Defines one row of a spreadsheet export of vehicle pass records for EasyExcel, with each
 * annotated field becoming one column at a fixed index and one unannotated field left out of the
 * sheet. Lombok's @Data generates the accessors that EasyExcel uses to read the values.
 */
package com.velvavia.zaxy.pojos.vo.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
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

import java.util.Date;

/**
 * Header rows are 26 points high, with 12-point left-aligned text. Data rows are 22 points high,
 * with 11-point vertically centred text. Every column is 24 characters wide.
 */
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)
@Data
public class ExcelInoutVo {
    /**
     * The explicit indexes 0 to 11 set the column order no matter how the fields are declared, so
     * a new column needs its own unused index.
     */
    @ExcelProperty(value = "车牌号码",index = 0)
    private String carNo;
    /**
     * EasyExcel's built-in byte-array converter writes this value as a picture embedded in the
     * cell rather than as text.
     */
    @ExcelProperty(value = "车牌照片",index = 1)
    private byte[] image;
    /**
     * Being a Date, this field passes through EasyExcel's date conversion instead of being written
     * as plain text.
     */
    @ExcelProperty(value = "通过时间",index = 2)
    private Date createTime;
    @ExcelProperty(value = "停车场",index = 3)
    private String parkName;
    @ExcelProperty(value = "出入口",index = 4)
    private String gateName;
    @ExcelProperty(value = "过车方向",index = 5)
    private String inoutDire;
    @ExcelProperty(value = "放行结果",index = 6)
    private String inoutResult;
    @ExcelProperty(value = "放行说明",index = 7)
    private String inoutRemark;
    @ExcelProperty(value = "车辆类型",index = 8)
    private String vehicleTypeName;
    @ExcelProperty(value = "车主姓名",index = 9)
    private String userName;
    @ExcelProperty(value = "车主手机号",index = 10)
    private String userPhone;
    @ExcelProperty(value = "操作员",index = 11)
    private String oprator;
    @ExcelIgnore
    private String carPic;

}
