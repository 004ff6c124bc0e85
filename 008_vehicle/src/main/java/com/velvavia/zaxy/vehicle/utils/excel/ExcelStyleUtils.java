/*
 * Builds an EasyExcel write handler for spreadsheet exports: a HorizontalCellStyleStrategy applies
 * one style to header cells and another to all content cells.
 */
package com.velvavia.zaxy.vehicle.utils.excel;

import com.alibaba.excel.write.handler.WriteHandler;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

public class ExcelStyleUtils {

    /**
     * Centred head and content cells with thin borders.
     */
    public static WriteHandler createCellStyleStrategy() {
        // The head style sets alignment alone, so borders appear only on content cells; swapping
        // the two arguments below would move the borders to the header.
        WriteCellStyle head = new WriteCellStyle();
        head.setHorizontalAlignment(HorizontalAlignment.CENTER);
        WriteCellStyle content = new WriteCellStyle();
        content.setHorizontalAlignment(HorizontalAlignment.CENTER);
        content.setBorderTop(BorderStyle.THIN);
        content.setBorderBottom(BorderStyle.THIN);
        content.setBorderLeft(BorderStyle.THIN);
        content.setBorderRight(BorderStyle.THIN);
        return new HorizontalCellStyleStrategy(head, content);
    }
}
