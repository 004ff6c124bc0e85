/*
 * Export row for score records. Every column is a string, score and breakTime included, so values
 * are formatted before the row is built. Columns follow declaration order.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 计分记录导出行
 */
@Data
public class ExcelUserScoreVo {
    @ExcelProperty("姓名")
    private String name;
    @ExcelProperty("车牌号")
    private String carNo;
    @ExcelProperty("违章类型")
    private String itemName;
    @ExcelProperty("分数")
    private String score;
    @ExcelProperty("地点")
    private String address;
    @ExcelProperty("描述")
    private String content;
    @ExcelProperty("违章时间")
    private String breakTime;
    @ExcelProperty("上报人")
    private String reportUserName;
}
