/*
 * Defines one row of a spreadsheet export of monthly package applications for EasyExcel. Columns
 * carry only header names, with no index, so their order follows the order the non-ignored fields
 * are declared in. Three byte-array fields come out as embedded pictures.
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
 * This is the same header, row, font and column-width styling as the pass-record export, so both
 * sheets look alike.
 */
@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)
@Data
public class ExcelMonthlyVo {
    @ExcelIgnore
    private String carLicenseUrl;
    @ExcelIgnore
    private String driveLicenseUrl;
    @ExcelIgnore
    private String startTime;
    @ExcelIgnore
    private String endTime;
    @ExcelIgnore
    private String files;

    /**
     * Because no index is given, moving a field below changes where its column appears in the
     * sheet.
     */
    @ExcelProperty("套餐名称")
    private String monthlyMenuName;
    @ExcelProperty("生效时段")
    private String time;
    /**
     * The amount is a String, so it is written as a text cell and not as a number.
     */
    @ExcelProperty("已支付金额")
    private String price;
    @ExcelProperty("车牌号码")
    private String plateNo;
    @ExcelProperty("车主姓名")
    private String userName;
    @ExcelProperty("手机号")
    private String phone;
    @ExcelProperty("申请时间")
    private Date createTime;
    /**
     * This and the other two byte-array columns are converted by EasyExcel into images placed in
     * their cells.
     */
    @ExcelProperty("行驶证")
    private byte[] xsz;
    @ExcelProperty("驾驶证")
    private byte[] jsz;
    @ExcelProperty("审核说明")
    private String examineRemark;
    @ExcelProperty("状态")
    private String status;
    @ExcelProperty("附件")
    private byte[] image;
    @ExcelProperty("操作人")
    private String operateName;

}
