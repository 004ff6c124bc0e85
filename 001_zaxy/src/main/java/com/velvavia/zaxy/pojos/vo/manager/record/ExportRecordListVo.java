/*
 * Excel row for the full incident export. Columns follow field order, and @ExcelIgnore keeps id on
 * the object without writing it to any column, so the sheet starts with title.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import java.util.Date;
import lombok.Data;

@Data
public class ExportRecordListVo {

    @ExcelIgnore
    private String id;

    @ExcelProperty("事件说明")
    private String title;

    @ExcelProperty("事件类型")
    private String typeName;

    /**
     * type is a String here, unlike the Integer type on IncidentRecord, so the value needs
     * converting before it reaches this column.
     */
    @ExcelProperty("来源")
    private String type;

    @ExcelProperty("状态")
    private String status;

    @ExcelProperty("当事人")
    private String userName;

    @ExcelProperty("性别")
    private String sex;

    @ExcelProperty("学院/部门")
    private String departmentName;

    @ExcelProperty("地点")
    private String address;

    @ExcelProperty("设备")
    private String device;

    @ExcelProperty("车牌")
    private String vehicle;

    @ExcelProperty("流转")
    private String typeLevelName;

    @ExcelProperty("处置说明")
    private String judgeRemark;

    @ExcelProperty("上报时间")
    private Date createTime;
}
