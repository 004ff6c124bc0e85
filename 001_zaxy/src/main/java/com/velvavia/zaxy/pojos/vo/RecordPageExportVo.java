/*
 * Excel row for the incident list export. With no index settings, EasyExcel lays out the columns
 * in field order, from title first to createTime last.
 */
package com.velvavia.zaxy.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import java.util.Date;
import lombok.Data;

@Data
public class RecordPageExportVo {

    @ExcelProperty("事件说明")
    private String title;

    @ExcelProperty("事件类型")
    private String typeName;

    @ExcelProperty("状态")
    private String status;

    @ExcelProperty("当事人")
    private String userName;

    @ExcelProperty("联系电话")
    private String userPhone;

    @ExcelProperty("地点")
    private String address;

    @ExcelProperty("上报时间")
    private Date createTime;
}
