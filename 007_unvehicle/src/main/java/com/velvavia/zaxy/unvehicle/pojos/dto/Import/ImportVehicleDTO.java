/*
 * Describes one row of the vehicle import spreadsheet as read and written by EasyExcel. Each field
 * binds to the column whose header text equals its @ExcelProperty value, @ColumnWidth sets that
 * column's width when a sheet is written, and Lombok @Data supplies the accessors the library
 * uses.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.Import;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 车辆导入 实体类
 **/
@Data
public class ImportVehicleDTO {

    /**
     * Columns are matched by header text, so changing any header string here also changes which
     * spreadsheet column the field binds to.
     */
    @ApiModelProperty(value = "工号")
    @ExcelProperty(value = "工号")
    @ColumnWidth(10)
    private String no;

    @ApiModelProperty(value = "车主姓名")
    @ExcelProperty(value = "车主姓名")
    @ColumnWidth(15)
    private String ownerName;

    @ApiModelProperty(value = "身份证号")
    @ExcelProperty(value = "身份证号")
    @ColumnWidth(15)
    private String idcard;

    @ApiModelProperty(value = "车主电话")
    @ExcelProperty(value = "车主电话")
    @ColumnWidth(15)
    private String ownerPhone;

    @ApiModelProperty(value = "角色类型")
    @ExcelProperty(value = "角色类型")
    @ColumnWidth(10)
    private String roleName;

    @ApiModelProperty(value = "车辆类型")
    @ExcelProperty(value = "车辆类型")
    @ColumnWidth(15)
    private String vehicleType;

    @ApiModelProperty(value = "车牌号")
    @ExcelProperty(value = "车牌号")
    @ColumnWidth(10)
    private String plateNo;

    /**
     * Holds a failure reason next to the row's own values, so a sheet built from these rows can
     * show why each row failed.
     */
    @ApiModelProperty(value = "失败原因")
    @ExcelProperty(value = "失败原因")
    @ColumnWidth(20)
    private String reason;
}
