/*
 * Defines one row of a vehicle-list spreadsheet export for EasyExcel. Each field becomes one
 * column, and its annotation gives a two-level header. Every field is a String, so callers must
 * format times, statuses and types before filling a row.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString that callers use to fill
 * each row.
 */
@Data
public class ExportVehicleListVo {
    /**
     * The first header level is the same on every field, so EasyExcel merges it into one title
     * cell above all columns. No index is set, so columns follow field declaration order.
     */
    @ExcelProperty(value = {"车辆信息表","姓名"})
    private String ownerName;

    @ExcelProperty(value = {"车辆信息表","身份类型"})
    private String identity;

    @ExcelProperty(value = {"车辆信息表","学院名称"})
    private String departmentName;

    @ExcelProperty(value = {"车辆信息表","入校年份"})
    private String grade;

    @ExcelProperty(value = {"车辆信息表","车辆类型"})
    private String vehicleType;

    @ExcelProperty(value = {"车辆信息表","车牌号"})
    private String plateNo;

    /**
     * Written exactly as supplied, so the export shows whatever date format the caller chose.
     */
    @ExcelProperty(value = {"车辆信息表","申请时间"})
    private String createTime;

    @ExcelProperty(value = {"车辆信息表","状态"})
    private String statusTag;

    @ExcelProperty(value = {"车辆信息表","专业名称"})
    private String majorName;

    @ExcelProperty(value = {"车辆信息表","班级名称"})
    private String className;

    @ExcelProperty(value = {"车辆信息表","补卡原因"})
    private String makeUpRemark;

    @ExcelProperty(value = {"车辆信息表","手机号"})
    private String ownerPhone;

    @ExcelProperty(value = {"车辆信息表","通行证号"})
    private String vehicleCardNo;

    @ExcelProperty(value = {"车辆信息表","审核时间"})
    private String cardDrawTime;

    @ExcelProperty(value = {"车辆信息表","对接部门名称"})
    private String dockingDeptName;

    @ExcelProperty(value = {"车辆信息表","对接到期时间"})
    private String dockingEndTime;

    @ExcelProperty(value = {"车辆信息表","车辆到期时间"})
    private String expireTime;
}
