/*
 * Defines one row of a spreadsheet written with EasyExcel. The class-level annotations set the
 * header and data row heights, their fonts and alignment, and a width of 20 for every column.
 * Lombok's @Data generates the accessors EasyExcel reads each field through. Ten fields map to
 * columns by an explicit index, so the column order comes from the index values, not from the
 * order the fields are declared in.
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

import java.math.BigDecimal;
import java.util.Date;

@HeadRowHeight(28)
@HeadFontStyle(fontHeightInPoints = 13)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(20)
@ContentFontStyle(fontHeightInPoints = 12)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(20)
@Data
public class WithinExcelVo {
	@ExcelProperty(value="车牌号码", index = 0)
	private String carNo;
	/**
	 * EasyExcel writes a byte array as a picture inside the cell, so this column shows an image
	 * rather than text.
	 */
	@ExcelProperty(value="车牌照片", index = 1)
	private byte[] image;
	@ExcelProperty(value="车辆类型", index = 2)
	private String vehicleTypeName;
	@ExcelProperty(value="停车场", index = 3)
	private String parkName;
	@ExcelProperty(value="入场时间", index = 4)
	private Date startTime;
	@ExcelProperty(value="总时长", index = 5)
	private String totalMinutes;
	@ExcelProperty(value="预计收费", index = 6)
	private BigDecimal money;
	@ExcelProperty(value="车主姓名", index = 7)
	private String userName;
	@ExcelProperty(value="车主手机号", index = 8)
	private String userPhone;
	@ExcelProperty(value="修正说明", index = 9)
	private String changeReason;
	/**
	 * Fields marked ignored stay on the object but never become columns, so the class has twelve
	 * fields and only ten columns.
	 */
	@ExcelIgnore
	private String carPic;
	@ExcelIgnore
	private Integer minutes;
}
