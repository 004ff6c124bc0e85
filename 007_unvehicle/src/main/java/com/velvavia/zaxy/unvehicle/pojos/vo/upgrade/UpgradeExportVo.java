/*
 * EasyExcel row in which each @ExcelProperty value is its column header and columns follow field
 * order. Every value is a String, so the status and the boolean-like flag are written in their
 * text forms.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.upgrade;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 升学更新申请导出
 */
@Data
public class UpgradeExportVo {
    @ExcelProperty("姓名")
    private String userName;
    @ExcelProperty("学工号")
    private String userNo;
    @ExcelProperty("联系电话")
    private String userPhone;
    @ExcelProperty("身份")
    private String userRoleName;
    @ExcelProperty("学院")
    private String departmentName;
    @ExcelProperty("原车牌")
    private String sourcePlateNo;
    @ExcelProperty("原通行证")
    private String sourceCardNo;
    @ExcelProperty("新通行证")
    private String nextCardNo;
    @ExcelProperty("状态")
    private String statusText;
    @ExcelProperty("本科升研")
    private String isUg2pgText;
    @ExcelProperty("申请时间")
    private String createTime;
}
