/*
 * Builds the EasyExcel style strategy for exported sheets. Header cells get a bold font and
 * horizontal centering. Body cells are centered both ways and get thin borders on all four sides.
 */
package com.velvavia.zaxy.unvehicle.utils.excel;

import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 导出表格的表头/内容样式
 */
public class ExcelStyleUtils {

    public static HorizontalCellStyleStrategy createCellStyleStrategy() {
        // The head style sets no vertical alignment and no borders, so header cells keep the
        // defaults for those.
        WriteCellStyle head = new WriteCellStyle();
        WriteFont headFont = new WriteFont();
        headFont.setBold(true);
        head.setWriteFont(headFont);
        head.setHorizontalAlignment(HorizontalAlignment.CENTER);
        WriteCellStyle content = new WriteCellStyle();
        content.setHorizontalAlignment(HorizontalAlignment.CENTER);
        content.setVerticalAlignment(VerticalAlignment.CENTER);
        content.setBorderTop(BorderStyle.THIN);
        content.setBorderBottom(BorderStyle.THIN);
        content.setBorderLeft(BorderStyle.THIN);
        content.setBorderRight(BorderStyle.THIN);
        // HorizontalCellStyleStrategy applies the head style to header rows and this single
        // content style to every body row.
        return new HorizontalCellStyleStrategy(head, content);
    }
}
