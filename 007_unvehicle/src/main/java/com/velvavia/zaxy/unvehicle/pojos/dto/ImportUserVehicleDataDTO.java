/*
 * Row model for an EasyExcel user-vehicle import, one instance per sheet row. Annotated fields are
 * matched to columns by header text. errorMessage holds a row's failure reason. @ExcelIgnore
 * fields have no column and stay null unless code sets them.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * excel导入用户模板
 *
 */
@Data
public class ImportUserVehicleDataDTO {
    /**
     * Binding is by header text, so renaming a sheet header leaves this field null.
     */
    @ExcelProperty("校园号牌")
    private String cardNo;
    @ExcelProperty("所在校区")
    private String campus;
    @ExcelProperty("人员姓名")
    private String userName;
    @ExcelProperty("证件号码")
    private String idNumber;
    @ExcelProperty("人员归属")
    private String userTypeName;
    @ExcelProperty("所属学院")
    private String college;
    @ExcelProperty("所属组织")
    private String organization;
    @ExcelProperty("所属部门")
    private String department;
    @ExcelProperty("对接部门")
    private String dockingDepartment;
    /**
     * Dates are kept as raw text; no parsing happens here.
     */
    @ExcelProperty("到期时间")
    private String expireTime;
    @ExcelProperty("联系方式")
    private String phone;
    @ExcelProperty("交通车牌")
    private String plateNo;
    @ExcelProperty("申领地址")
    private String address;
    @ExcelProperty("申领时间")
    private String applyTime;
    @ExcelProperty("失败原因")
    private String errorMessage;

    /**
     * Ignored by the reader, so these ids are never read from the file.
     */
    @ExcelIgnore
    private String userId ;
    @ExcelIgnore
    private String vehicleCardId ;
    @ExcelIgnore
    private String ogOrganNo;
    @ExcelIgnore
    private String ogOrganName;
}
