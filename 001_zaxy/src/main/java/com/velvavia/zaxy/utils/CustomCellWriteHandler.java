/*
 * EasyExcel write hook that restyles header cells once each cell has been written. Header cells
 * get thin grey borders on all four sides and a solid light-turquoise fill. Data cells pass
 * through unchanged.
 */
package com.velvavia.zaxy.utils;

import com.alibaba.excel.util.BooleanUtils;
import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

public class CustomCellWriteHandler implements CellWriteHandler {

    @Override
    public void afterCellDispose(CellWriteHandlerContext context) {
        // BooleanUtils.isTrue treats a null head flag as false, so only cells that EasyExcel marks
        // as head are restyled.
        if (BooleanUtils.isTrue(context.getHead())) {
            // The changes go into the style object held by the cell's first data entry, so they
            // add to any style already there rather than replacing it.
            WriteCellStyle writeCellStyle = context.getFirstCellData().getOrCreateStyle();
            // 这里需要指定 FillPatternType 为FillPatternType.SOLID_FOREGROUND 不然无法显示背景颜色.头默认了 FillPatternType所以可以不指定
            writeCellStyle.setBorderRight (BorderStyle.THIN);
            writeCellStyle.setBorderLeft(BorderStyle.THIN);
            writeCellStyle.setBorderTop(BorderStyle.THIN);
            writeCellStyle.setBorderBottom(BorderStyle.THIN);
            // The colours are POI indexed-palette numbers, not RGB values.
            writeCellStyle.setRightBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
            writeCellStyle.setLeftBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
            writeCellStyle.setTopBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
            writeCellStyle.setBottomBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
            writeCellStyle.setFillForegroundColor(IndexedColors.LIGHT_TURQUOISE1.getIndex());
            writeCellStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
        }
    }
}
