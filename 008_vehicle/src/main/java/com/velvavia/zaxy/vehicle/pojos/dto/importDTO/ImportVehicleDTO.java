/*
 * Row model for the vehicle import, read by column position. Expiry, vehicle type, plate type and
 * parking area all arrive as plain strings rather than ids or dates, and error holds the reason a
 * row failed.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 车辆导入行 (two title rows, then the header row)
 */
@Data
public class ImportVehicleDTO {
    @ExcelProperty(value = "申请人姓名", index = 0)
    private String name;
    @ExcelProperty(value = "学工号", index = 1)
    private String no;
    @ExcelProperty(value = "车牌号", index = 2)
    private String carNo;
    @ExcelProperty(value = "到期时间", index = 3)
    private String expireTime;
    @ExcelProperty(value = "车辆类型", index = 4)
    private String vehicleType;
    @ExcelProperty(value = "车牌类型", index = 5)
    private String carNumberType;
    @ExcelProperty(value = "停车场地", index = 6)
    private String areaName;
    @ExcelProperty(value = "失败原因", index = 7)
    private String error;
}
