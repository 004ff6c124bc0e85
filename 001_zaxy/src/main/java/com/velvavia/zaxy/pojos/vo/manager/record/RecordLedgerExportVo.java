/*
 * Excel row for the incident ledger, with columns in field order. info and handleInfo are single
 * strings, so the party details and the handling details must each be joined into one cell.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import com.alibaba.excel.annotation.ExcelProperty;
import java.util.Date;
import lombok.Data;

@Data
public class RecordLedgerExportVo {

    @ExcelProperty("事件说明")
    private String title;

    @ExcelProperty("事件类型")
    private String typeName;

    @ExcelProperty("地点")
    private String address;

    @ExcelProperty("严重性")
    private String seriousnessLevel;

    @ExcelProperty("当事人")
    private String info;

    @ExcelProperty("处置经过")
    private String handleInfo;

    @ExcelProperty("上报时间")
    private Date createTime;
}
