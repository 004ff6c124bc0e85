/*
 * Row model for importing score records: eight string columns bound by position. breakTime stays
 * text until it is parsed, termType is read as text rather than as an id, and the last column
 * holds the failure reason.
 */
package com.velvavia.zaxy.vehicle.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 违章记录导入行 (break time yyyy-MM-dd HH:mm:ss)
 */
@Data
public class ImportRecordDTO {
    @ExcelProperty(value = "姓名", index = 0)
    private String name;
    @ExcelProperty(value = "学工号", index = 1)
    private String no;
    @ExcelProperty(value = "车牌号", index = 2)
    private String carNo;
    @ExcelProperty(value = "违章时间", index = 3)
    private String breakTime;
    @ExcelProperty(value = "违章地点", index = 4)
    private String address;
    @ExcelProperty(value = "违章描述", index = 5)
    private String content;
    @ExcelProperty(value = "违章类型", index = 6)
    private String termType;
    @ExcelProperty(value = "失败原因", index = 7)
    private String error;
}
