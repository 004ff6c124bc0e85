/*
 * Row model for the jgl import, read by column position 0 to 4 as strings; the sixth column holds
 * the failure reason for a row that is not imported.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 教工路车辆导入行 (template /vehicle/excel/jglTgUser.xlsx)
 */
@Data
public class ImportJglUserDTO {
    @ExcelProperty(value = "工号", index = 0)
    private String no;
    @ExcelProperty(value = "姓名", index = 1)
    private String name;
    @ExcelProperty(value = "车牌号", index = 2)
    private String carNo;
    @ExcelProperty(value = "部门", index = 3)
    private String departmentName;
    @ExcelProperty(value = "备注", index = 4)
    private String remark;
    @ExcelProperty(value = "失败原因", index = 5)
    private String error;
}
