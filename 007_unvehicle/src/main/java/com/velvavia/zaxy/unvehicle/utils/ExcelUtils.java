/*
 * Streams an Apache POI workbook into an HTTP response as a downloadable .xls attachment.
 */
package com.velvavia.zaxy.unvehicle.utils;

import org.apache.poi.ss.usermodel.Workbook;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 把工作簿作为附件写入响应
 */
public class ExcelUtils {

    public static void downLoadExcel(String fileName, HttpServletResponse response, Workbook workbook) {
        // try-with-resources closes the response stream after writing, including when writing
        // fails.
        try (OutputStream out = response.getOutputStream()) {
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/vnd.ms-excel");
            // URL-encodes the name with ".xls" appended so non-ASCII names survive the header;
            // URLEncoder turns spaces into "+".
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName + ".xls", StandardCharsets.UTF_8.name()));
            workbook.write(out);
        } catch (IOException e) {
            // Rethrows I/O failures unchecked with the original as cause, so callers need no
            // throws clause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
