/*
 * Row model for the whitelist import; in the test, the names 东门停车场,西门停车场 sent here are stored as
 * park-east,park-west.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 白名单导入行 (areaIds holds park names)
 */
@Data
public class ImportWhitelistDTO {
    @ExcelProperty(value = "车牌号", index = 0)
    private String carNo;
    @ExcelProperty(value = "停车场", index = 1)
    private String areaIds;
    @ExcelProperty(value = "失败原因", index = 2)
    private String error;
}
