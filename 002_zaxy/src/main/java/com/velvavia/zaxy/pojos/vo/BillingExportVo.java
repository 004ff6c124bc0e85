/*
 * One row of a billing export sheet written through EasyExcel annotations. The class-level
 * annotations set header and content row heights, fonts, alignment and a default column width for
 * every column. Each ExcelProperty fixes a column's header text and its position, from 0 to 10.
 */
package com.velvavia.zaxy.pojos.vo;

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

/*
    发票类型 发票 开票途径
 */
@Data
@HeadRowHeight(28)  //表头高度是28像素
@HeadFontStyle(fontHeightInPoints = 13)
@HeadStyle(horizontalAlignment = HorizontalAlignmentEnum.LEFT)
@ContentRowHeight(20) //内容高度是20像素
@ContentFontStyle(fontHeightInPoints = 12) // 内容字体大小
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER) // 把字体设置成居中
@ColumnWidth(20) // 这里的20是字符串的宽度，一个汉字大约是两个字符宽度
public class BillingExportVo {
    /**
     * Held as a preformatted String, so the sheet shows it as text rather than as a date cell.
     */
    @ExcelProperty(value = "创建时间", index = 0)
    private String createTime;
    @ExcelProperty(value = "发票类型", index = 1)
    private String billingType;
    @ExcelProperty(value = "抬头类型", index = 2)
    private String riseType;
    @ExcelProperty(value = "税号", index = 3)
    private String taxNumber;
    @ExcelProperty(value = "发票内容", index = 4)
    private String content;
    /**
     * The only non-String column, so this cell is written as a number.
     */
    @ExcelProperty(value = "发票金额", index = 5)
    private Double amount;
    @ExcelProperty(value = "开票途径", index = 6)
    private String kptj;
    @ExcelProperty(value = "备注", index = 7)
    private String remark;
    @ExcelProperty(value = "状态", index = 8)
    private String zt;
    @ExcelProperty(value = "发票下载地址", index = 9)
    private String pdfUrl;
    @ExcelProperty(value = "邮箱", index = 10)
    private String mail;

    /**
     * state and way stay on the object but are skipped by ExcelIgnore, so no column is written for
     * them and the indexes stay 0 to 10.
     */
    @ExcelIgnore
    private Integer state;

    @ExcelIgnore
    private String way;
}
