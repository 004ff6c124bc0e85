/*
 * Columns are bound by index 0 to 4, so reordering the template's columns breaks the mapping,
 * while the first entry of each header array is the shared group title.
 */
package com.velvavia.zaxy.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 商户分配优惠券导入行（模板 /vfee/excel/record.xlsx，两行表头）；file 写回失败原因
 */
@Data
public class CouponImportVo {
    @ExcelProperty(value = {"分配优惠券", "车牌号"}, index = 0)
    private String plateNo;
    @ExcelProperty(value = {"分配优惠券", "优惠券名称"}, index = 1)
    private String couponName;
    @ExcelProperty(value = {"分配优惠券", "商户名称"}, index = 2)
    private String departmentName;
    @ExcelProperty(value = {"分配优惠券", "备注"}, index = 3)
    private String remark;
    @ExcelProperty(value = {"分配优惠券", "失败原因"}, index = 4)
    private String file;
}
