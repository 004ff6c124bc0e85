/*
 * Describes one row of an EasyExcel vehicle review export, where each String field becomes one
 * column. Every header has two levels: a shared top cell "车辆审核表" above a per-field column title.
 * Because no index or order is set, columns follow field declaration order, so moving a field
 * moves its column.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * Lombok generates the getters and setters that EasyExcel uses to read each cell value.
 */
@Data
public class ExportVehicleCheckVo {

    /**
     * Identical top-level header text in consecutive columns is merged into one title cell, so
     * renaming it here alone would split the header.
     */
    @ExcelProperty(value = {
            "车辆审核表", "姓名"
    })
    private String ownerName;

    @ExcelProperty(value = {
            "车辆审核表", "工号"
    })
    private String no;

    @ExcelProperty(value = {
            "车辆审核表", "身份证号"
    })
    private String idcard;

    @ExcelProperty(value = {
            "车辆审核表", "身份类型"
    })
    private String identity;

    @ExcelProperty(value = {
            "车辆审核表", "入校年份"
    })
    private String grade;

    @ExcelProperty(value = {
            "车辆审核表", "车辆类型"
    })
    private String vehicleType;

    @ExcelProperty(value = {
            "车辆审核表", "车牌号"
    })
    private String plateNo;

    /**
     * Times are held as preformatted strings, so the sheet shows them exactly as set, with no date
     * conversion.
     */
    @ExcelProperty(value = {
            "车辆审核表", "申请时间"
    })
    private String createTime;

    @ExcelProperty(value = {
            "车辆审核表", "到期时间"
    })
    private String expireTime;

    @ExcelProperty(value = {
            "车辆审核表", "状态"
    })
    private String statusTag;

    /**
     * 审核说明
     */
    @ExcelProperty(value = {
            "车辆审核表", "审核说明"
    })
    private String judgeRemark;

    @ExcelProperty(value = {
            "车辆审核表", "专业名称"
    })
    private String majorName;

    @ExcelProperty(value = {
            "车辆审核表", "学院名称"
    })
    private String departmentName;

    @ExcelProperty(value = {
            "车辆审核表", "班级名称"
    })
    private String className;

    @ExcelProperty(value = {
            "车辆审核表", "补卡原因"
    })
    private String makeUpRemark;

    @ExcelProperty(value = {
            "车辆审核表", "手机号"
    })
    private String ownerPhone;

    @ExcelProperty(value = {
            "车辆审核表", "通行证"
    })
    private String vehicleCardNo;

    @ExcelProperty(value = {
            "车辆审核表", "审核时间"
    })
    private String judgeTime;

    @ExcelProperty(value = {
            "车辆审核表", "年份代码"
    })
    private String yearCode;

    @ExcelProperty(value = {
            "车辆审核表", "人员代码"
    })
    private String userCode;

    @ExcelProperty(value = {
            "车辆审核表", "毕业时间"
    })
    private String graduationTime;

    @ExcelProperty(value = {
            "车辆审核表", "对接部门名称"
    })
    private String dockingDeptName;

    @ExcelProperty(value = {
            "车辆审核表", "对接到期时间"
    })
    private String dockingEndTime;

    /**
     * This raw flag is excluded from the sheet.
     */
    @ExcelIgnore
    private Integer isUpgrade;

    /**
     * Only this text form of the upgrade flag appears in the output.
     */
    @ExcelProperty(value = {
            "车辆审核表", "是否本科生升研究生"
    })
    private String isUpgradeText;

}
