/*
 * EasyExcel row in which each @ExcelProperty value becomes its column header. Every value is a
 * String, so draw time and status are written exactly as the caller formatted them.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 通行证导出
 */
@Data
public class VehicleCardExportVo {
    @ExcelProperty("通行证号")
    private String no;
    @ExcelProperty("适用身份")
    private String roleName;
    @ExcelProperty("领取人")
    private String userName;
    @ExcelProperty("状态")
    private String status;
    @ExcelProperty("领取时间")
    private String drawTime;
    @ExcelProperty("失效原因")
    private String reason;
}
