/*
 * Defines one row of the payment-order export: ten columns, indexes 0 to 9, each 20 characters
 * wide. dealData must run on a row before it is written, because only that step turns payment-type
 * codes into display names.
 */
package com.velvavia.zaxy.pojos.vo.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

import java.util.Date;

/**
 * 支付订单导出行（由 OrderListVo 复制）
 */
@ColumnWidth(20)
@Data
public class ExcelOrderVo {
    @ExcelProperty(value = "订单名称", index = 0)
    private String subject;
    @ExcelProperty(value = "订单详情", index = 1)
    private String details;
    @ExcelProperty(value = "订单来源", index = 2)
    private String source;
    @ExcelProperty(value = "商户订单号", index = 3)
    private String outTradeNo;
    @ExcelProperty(value = "第三方订单号", index = 4)
    private String thirdOrderNo;
    @ExcelProperty(value = "金额", index = 5)
    private String totalAmount;
    @ExcelProperty(value = "支付方式", index = 6)
    private String payType;
    @ExcelProperty(value = "状态", index = 7)
    private String status;
    @ExcelProperty(value = "开票", index = 8)
    private String isKp;
    @ExcelProperty(value = "创建时间", index = 9)
    private Date createTime;

    /**
     * 支付方式代码换成名称（与 MangerOrderController.exceptionExcel 相同）
     */
    public void dealData() {
        // Five known codes are mapped and every other value, null included, stays as it is.
        // Calling it twice changes nothing, since no display name equals a code. Example: "wx"
        // becomes 微信, while "cash" is left as "cash".
        if ("zfb".equals(payType)) {
            payType = "支付宝";
        } else if ("xj".equals(payType)) {
            payType = "现金";
        } else if ("wx".equals(payType)) {
            payType = "微信";
        } else if ("other".equals(payType)) {
            payType = "其它";
        } else if ("kj".equals(payType)) {
            payType = "卡券";
        }
    }
}
