/*
 * Row model for the temporary vehicle import: ten string columns bound by position, covering
 * plate, owner, phone, type name, plate type, start and end, park names in areaIds, remark, and
 * the failure reason in file. In the test, a row naming 西门停车场 is stored with area_ids park-west,
 * so park names are resolved to ids on import.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 临时车导入行 (dates yyyy-MM-dd; file holds the failure reason)
 */
@Data
public class ImportTemporaryVo {
    @ExcelProperty(value = "车牌号", index = 0)
    private String carNo;
    @ExcelProperty(value = "车主姓名", index = 1)
    private String name;
    @ExcelProperty(value = "联系电话", index = 2)
    private String phone;
    @ExcelProperty(value = "车辆类型", index = 3)
    private String vehicleTypeName;
    @ExcelProperty(value = "车牌类型", index = 4)
    private String carNumberType;
    @ExcelProperty(value = "开始时间", index = 5)
    private String startTime;
    @ExcelProperty(value = "结束时间", index = 6)
    private String endTime;
    @ExcelProperty(value = "停车场", index = 7)
    private String areaIds;
    @ExcelProperty(value = "备注", index = 8)
    private String remark;
    @ExcelProperty(value = "失败原因", index = 9)
    private String file;
}
