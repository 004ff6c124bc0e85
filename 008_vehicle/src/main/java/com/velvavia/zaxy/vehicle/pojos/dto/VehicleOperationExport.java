/*
 * Describes one row of a vehicle-operation spreadsheet export for EasyExcel, with each field's
 * annotation giving its column header text. The class-level annotations set every column to width
 * 30 and centre cell content both ways, and Lombok @Data supplies the getters and setters the
 * writer reads. Because every field is a String, callers must format dates and amounts before
 * filling a row.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.enums.poi.HorizontalAlignmentEnum;
import com.alibaba.excel.enums.poi.VerticalAlignmentEnum;
import lombok.Data;

/**
 * 车辆操作记录导出实体
 */
@Data
@ColumnWidth(30)
@ContentStyle(verticalAlignment = VerticalAlignmentEnum.CENTER, horizontalAlignment = HorizontalAlignmentEnum.CENTER)
public class VehicleOperationExport {

    @ExcelProperty("操作日期")
    private String operationTime;

    @ExcelProperty("车牌号码")
    private String carNo;

    @ExcelProperty("车辆类型")
    private String vehicleType;

    @ExcelProperty("申请人姓名")
    private String userName;

    @ExcelProperty("申请人工号")
    private String userNo;
    @ExcelProperty("驾驶人姓名")
    private String driverName;
    @ExcelProperty("所属组织")
    private String userOrgan;

    @ExcelProperty("操作类型")
    private String operationType;

    @ExcelProperty("操作人名称")
    private String operationUser;

    /**
     * Amounts are written as text cells, not numbers, so spreadsheet sums over this column will
     * not work without conversion.
     */
    @ExcelProperty("操作金额")
    private String operationMoney;

    /**
     * The before and after start and end fields record the period before and after the operation.
     */
    @ExcelProperty("操作前开始时间")
    private String beforeStartTime;

    @ExcelProperty("操作前结束时间")
    private String beforeEndTime;

    @ExcelProperty("操作前金额")
    private String beforeMoney;

    @ExcelProperty("操作后开始时间")
    private String afterStartTime;

    @ExcelProperty("操作后结束时间")
    private String afterEndTime;

    /**
     * The fields prefixed with new record the state after an ownership, plate or driver change.
     */
    @ExcelProperty("新车主姓名")
    private String newUserName;

    @ExcelProperty("新申请人工号")
    private String newUserNo;
    @ExcelProperty("新所属组织")
    private String newUserOrgan;

    @ExcelProperty("新车牌号码")
    private String newCarNo;

    @ExcelProperty("新驾驶人姓名")
    private String newDriverName;

    @ExcelProperty("其他操作")
    private String otherOperation;
}
