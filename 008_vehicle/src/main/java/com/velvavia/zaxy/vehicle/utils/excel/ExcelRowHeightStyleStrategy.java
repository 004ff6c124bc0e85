/*
 * Sets each row's height after EasyExcel writes it: rows whose relative index falls within the
 * header depth get 20 points and all others get 16. The depth is recomputed from the sheet head on
 * every row and kept in a field, so a null head reuses the previous value.
 */
package com.velvavia.zaxy.vehicle.utils.excel;

import com.alibaba.excel.write.handler.RowWriteHandler;
import com.alibaba.excel.write.handler.context.RowWriteHandlerContext;

import java.util.List;

import org.apache.poi.ss.usermodel.Row;

public class ExcelRowHeightStyleStrategy implements RowWriteHandler {

    private static final short HEAD_ROW_HEIGHT = 20;

    private static final short CONTENT_ROW_HEIGHT = 16;
    private int headRowCount = 0;

    @Override
    public void beforeRowCreate(RowWriteHandlerContext context) {

    }

    @Override
    public void afterRowDispose(RowWriteHandlerContext context) {
        if (context.getRelativeRowIndex() == null) {
            return;
        }
        Row row = context.getRow();
        if (row == null) {
            return;
        }
        // The number of head rows is the depth of the first head column
        if (context.getWriteSheetHolder().getHead() != null) {
            // For example, a two-level header makes this 2, so relative rows 0 and 1 get the head
            // height.
            headRowCount = ((List) context.getWriteSheetHolder().getHead().get(0)).size();
        }
        if (context.getRelativeRowIndex() < headRowCount) {
                row.setHeightInPoints(HEAD_ROW_HEIGHT);
        } else {
            row.setHeightInPoints(CONTENT_ROW_HEIGHT);
        }
    }
}
