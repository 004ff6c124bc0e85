/*
 * Export row for fixed-to-temporary records with nine string columns in field order. Times and
 * status arrive preformatted as strings, and areaNames lists the parks that are barred.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 固转临记录导出行
 */
@Data
public class TransferTemporaryExportVo {
    @ExcelProperty("姓名")
    private String name;
    @ExcelProperty("学工号")
    private String no;
    @ExcelProperty("车牌号")
    private String carNo;
    @ExcelProperty("原因")
    private String reason;
    @ExcelProperty("开始时间")
    private String createTime;
    @ExcelProperty("截止时间")
    private String endTime;
    @ExcelProperty("解除时间")
    private String delTime;
    @ExcelProperty("状态")
    private String status;
    @ExcelProperty("禁用停车场")
    private String areaNames;
}
