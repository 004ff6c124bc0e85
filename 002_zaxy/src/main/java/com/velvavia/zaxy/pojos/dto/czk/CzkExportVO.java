/*
 * One export row: the ExcelProperty indexes fix columns 0 to 7 with their headers, each 20 wide.
 * Labels show only if changeData runs on the row before it is written, since that method rewrites
 * payType and status in place.
 */
package com.velvavia.zaxy.pojos.dto.czk;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

import java.util.Date;

/**
 * 储值卡充值/消费/退款记录导出行（由 CzkPageVo 复制）
 */
@ColumnWidth(20)
@Data
public class CzkExportVO {
    @ExcelProperty(value = "订单名称", index = 0)
    private String subject;
    @ExcelProperty(value = "订单详情", index = 1)
    private String details;
    @ExcelProperty(value = "商户订单号", index = 2)
    private String outTradeNo;
    @ExcelProperty(value = "第三方订单号", index = 3)
    private String thirdOrderNo;
    @ExcelProperty(value = "金额", index = 4)
    private Float totalAmount;
    @ExcelProperty(value = "支付方式", index = 5)
    private String payType;
    @ExcelProperty(value = "状态", index = 6)
    private String status;
    @ExcelProperty(value = "时间", index = 7)
    private Date createTime;

    /**
     * 代码换成名称：支付方式与订单状态（0 待支付，1 已支付，2 已退款）
     */
    public void changeData() {
        // Unknown or null codes stay as they are, and "xj" and "cash" share one label; a second
        // call changes nothing, because no label equals a code.
        if ("czk".equals(payType)) {
            payType = "储值卡";
        } else if ("xxtk".equals(payType)) {
            payType = "线下退款";
        } else if ("zfb".equals(payType)) {
            payType = "支付宝";
        } else if ("wx".equals(payType)) {
            payType = "微信";
        } else if ("xj".equals(payType) || "cash".equals(payType)) {
            payType = "现金";
        }
        // Only "0" to "2" are mapped, so a "3" status passes through unchanged.
        if ("0".equals(status)) {
            status = "待支付";
        } else if ("1".equals(status)) {
            status = "已支付";
        } else if ("2".equals(status)) {
            status = "已退款";
        }
    }
}
