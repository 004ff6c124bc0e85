/*
 * Maps one row of the coupon-gift import sheet under a two-row header whose first level is 赠送优惠券.
 */
package com.velvavia.zaxy.pojos.vo.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 赠送优惠券导入行（模板 /vfee/excel/coupon.xlsx，两行表头）；file 写回失败原因
 */
@Data
public class CouponVo {
    @ExcelProperty(value = {"赠送优惠券", "车牌号"}, index = 0)
    private String plateNo;
    @ExcelProperty(value = {"赠送优惠券", "优惠券名称"}, index = 1)
    private String couponName;
    /**
     * Read as an Integer, so a cell that cannot be converted to a number fails for that row
     * instead of arriving as text.
     */
    @ExcelProperty(value = {"赠送优惠券", "数量"}, index = 2)
    private Integer count;
    /**
     * Read as a Date; a sheet that has only the first three columns leaves it null.
     */
    @ExcelProperty(value = {"赠送优惠券", "开始时间"}, index = 3)
    private Date startTime;
    @ExcelProperty(value = {"赠送优惠券", "失败原因"}, index = 4)
    private String file;
}
