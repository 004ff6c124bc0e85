/*
 * Two-column row model for tagging vehicles by plate, with a third column for the row's failure
 * reason.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 车辆标签导入行 (tag: comma list of tag names)
 */
@Data
public class ImportVehicleTagDTO {
    @ExcelProperty(value = "车牌号", index = 0)
    private String carNo;
    @ExcelProperty(value = "标签", index = 1)
    private String tag;
    @ExcelProperty(value = "失败原因", index = 2)
    private String error;
}
