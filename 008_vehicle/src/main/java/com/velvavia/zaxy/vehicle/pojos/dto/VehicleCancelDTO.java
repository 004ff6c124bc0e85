/*
 * One spreadsheet row for bulk cancellation, bound by EasyExcel column index: plate first, then
 * reason, then the error text in the third column.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 车辆批量撤销行
 */
@Data
public class VehicleCancelDTO {
    @ExcelProperty(value = "车牌号", index = 0)
    private String carNo;
    @ExcelProperty(value = "撤销原因", index = 1)
    private String remark;
    @ExcelProperty(value = "失败原因", index = 2)
    private String error;
}
