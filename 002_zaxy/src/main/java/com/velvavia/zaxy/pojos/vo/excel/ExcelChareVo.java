/*
 * Defines one row of the charge-record export: thirteen columns, indexes 0 to 12, each 20
 * characters wide from @ColumnWidth, with carPic and minutes kept out of the sheet.
 */
package com.velvavia.zaxy.pojos.vo.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 收费记录导出行（由 WithinPageVo 复制）
 */
@ColumnWidth(20)
@Data
public class ExcelChareVo {
    @ExcelProperty(value = "车牌号码", index = 0)
    private String carNo;
    /**
     * Being a byte array, this column is written as picture data and not as text.
     */
    @ExcelProperty(value = "车牌照片", index = 1)
    private byte[] image;
    @ExcelProperty(value = "车辆类型", index = 2)
    private String vehicleTypeName;
    @ExcelProperty(value = "停车场", index = 3)
    private String parkName;
    @ExcelProperty(value = "入场时间", index = 4)
    private Date startTime;
    @ExcelProperty(value = "出场时间", index = 5)
    private Date endTime;
    /**
     * Exported as ready-made text; the integer minutes field is excluded from the sheet.
     */
    @ExcelProperty(value = "总时长", index = 6)
    private String totalMinutes;
    /**
     * Amount due; the paid amount and the discount follow in the next two columns, all as
     * BigDecimal.
     */
    @ExcelProperty(value = "应收金额", index = 7)
    private BigDecimal money;
    @ExcelProperty(value = "实收金额", index = 8)
    private BigDecimal moneyPay;
    @ExcelProperty(value = "优惠金额", index = 9)
    private BigDecimal moneyReduce;
    @ExcelProperty(value = "支付方式", index = 10)
    private String payType;
    @ExcelProperty(value = "车主姓名", index = 11)
    private String userName;
    @ExcelProperty(value = "车主手机号", index = 12)
    private String userPhone;
    /**
     * Excluded from the sheet; only the image bytes reach the picture column.
     */
    @ExcelIgnore
    private String carPic;
    @ExcelIgnore
    private Integer minutes;
}
