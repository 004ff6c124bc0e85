/*
 * EasyExcel row model for the blacklist import. The index values fix each column's position, so
 * the sheet's column order must match them. Every cell, the cutoff date included, is read as a
 * string and left to the importer to parse, and the last column carries a per-row failure reason.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 黑名单导入行 (template /vehicle/excel/blacklist.xlsx: title row, then header row)
 */
@Data
public class ImportBlackListDTO {
    @ExcelProperty(value = "车牌号", index = 0)
    private String carNo;
    @ExcelProperty(value = "姓名", index = 1)
    private String name;
    @ExcelProperty(value = "工号", index = 2)
    private String no;
    @ExcelProperty(value = "拉黑截止日期", index = 3)
    private String endTime;
    @ExcelProperty(value = "拉黑原因", index = 4)
    private String reason;
    @ExcelProperty(value = "停车场", index = 5)
    private String areas;
    @ExcelProperty(value = "失败原因", index = 6)
    private String error;
}
