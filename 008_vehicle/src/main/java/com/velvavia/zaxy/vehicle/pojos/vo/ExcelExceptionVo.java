/*
 * Export row for the vehicle list. status is kept out of the sheet by @ExcelIgnore, so only
 * statu's text fills the 状态 column. No index is set on any column, so columns follow field
 * declaration order.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 车辆列表导出行
 */
@Data
public class ExcelExceptionVo {
    @ExcelIgnore
    private String status;
    @ExcelProperty("姓名")
    private String name;
    @ExcelProperty("学工号")
    private String no;
    @ExcelProperty("手机号")
    private String phone;
    @ExcelProperty("车牌号")
    private String carNo;
    @ExcelProperty("车辆类型")
    private String vehicleTypeName;
    @ExcelProperty("停车场地")
    private String areaName;
    @ExcelProperty("到期时间")
    private String expireTime;
    @ExcelProperty("状态")
    private String statu;
}
