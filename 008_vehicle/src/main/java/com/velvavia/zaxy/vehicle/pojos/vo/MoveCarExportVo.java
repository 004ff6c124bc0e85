/*
 * Export row for move-car reports, with columns in field order. isTemporary is a String here and
 * fills the 车辆类型 column, so display text goes in the cell rather than the integer flag used on
 * input.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 一键挪车记录导出行
 */
@Data
public class MoveCarExportVo {
    @ExcelProperty("车牌号")
    private String carNo;
    @ExcelProperty("车辆类型")
    private String isTemporary;
    @ExcelProperty("车主")
    private String userName;
    @ExcelProperty("学工号")
    private String userNo;
    @ExcelProperty("联系电话")
    private String userPhone;
    @ExcelProperty("时间")
    private String breakTime;
    @ExcelProperty("地点")
    private String address;
    @ExcelProperty("上报人")
    private String reportUserName;
}
