/*
 * Defines one row of a five-column EasyExcel export. The class annotations set the header row
 * height to 26 and the data row height to 22, the fonts to 12 and 11 points, and every column
 * width to 24. Lombok's @Data generates the accessors that EasyExcel reads.
 */
package com.velvavia.zaxy.pojos.vo.excel;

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

@HeadRowHeight(26)
@HeadFontStyle(fontHeightInPoints = 12)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(22)
@ContentFontStyle(fontHeightInPoints = 11)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER)
@ColumnWidth(24)
@Data
public class WorkExoprtVo {
	/**
	 * No column here sets an index, so the columns follow the order the fields are declared in,
	 * and moving a field reorders the sheet.
	 */
	@ExcelProperty("操作员")
	private String userName;
	@ExcelProperty("上岗时间")
	private Date createTime;
	@ExcelProperty("下岗时间")
	private Date logoutTime;
	@ExcelProperty("应收金额")
	private BigDecimal moneyShould;
	@ExcelProperty("实收金额")
	private BigDecimal moneyReal;
}
