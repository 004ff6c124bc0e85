/*
 * Sets POI row heights as EasyExcel writes rows: after each row is disposed, header rows get 20
 * points and all other rows get 16 points, chosen by the context's head flag rather than by row
 * position.
 */
package com.velvavia.zaxy.unvehicle.utils.excel;

import com.alibaba.excel.write.handler.RowWriteHandler;
import com.alibaba.excel.write.handler.context.RowWriteHandlerContext;

import org.apache.poi.ss.usermodel.Row;

/**
 * Excel行高样式策略
 * 设置标题行和内容行不同的高度
 */
public class ExcelRowHeightStyleStrategy implements RowWriteHandler {

    /**
     * 标题行高度（磅）
     */
    private static final short HEAD_ROW_HEIGHT = 20;

    /**
     * 内容行高度（磅）
     */
    private static final short CONTENT_ROW_HEIGHT = 16;

    /**
     * 头部行数
     */
    private int headRowCount = 0;

    @Override
    public void beforeRowCreate(RowWriteHandlerContext context) {
        // 不需要实现
    }

    @Override
    public void afterRowDispose(RowWriteHandlerContext context) {
        // Rows with no relative index are left at their default height.
        if (context.getRelativeRowIndex() == null) {
            return;
        }

        Row row = context.getRow();
        // Without a POI row there is nothing to resize.
        if (row == null) {
            return;
        }

        // 获取实际的头行数
        if (context.getWriteSheetHolder().getHead() != null) {
            // This assumes a non-empty head list. Its first column's label count is taken as the
            // header row count.
            headRowCount = context.getWriteSheetHolder().getHead().get(0).size();
        }

        // 根据是否为表头行设置不同的行高（数据行的相对行号从 0 重新计起）
        if (Boolean.TRUE.equals(context.getHead())) {
            // 标题行
            row.setHeightInPoints(HEAD_ROW_HEIGHT);
        } else {
            // 内容行统一高度
            row.setHeightInPoints(CONTENT_ROW_HEIGHT);
        }
    }
}
