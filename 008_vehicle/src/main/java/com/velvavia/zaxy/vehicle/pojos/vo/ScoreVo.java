/*
 * Per-user, per-term score row used both as a view and as an export row. userId and termId are
 * kept out of the sheet by @ExcelIgnore. The remaining nine string columns go out in field order,
 * with the term total, current and deducted scores as text.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 用户每周期计分
 */
@Data
public class ScoreVo {
    @ExcelIgnore
    private String userId;
    @ExcelIgnore
    private String termId;
    @ExcelProperty("姓名")
    private String name;
    @ExcelProperty("学工号")
    private String no;
    @ExcelProperty("手机号")
    private String phone;
    @ExcelProperty("身份")
    private String roleName;
    @ExcelProperty("部门")
    private String departmentName;
    @ExcelProperty("周期")
    private String termName;
    @ExcelProperty("周期总分")
    private String termScore;
    @ExcelProperty("当前分数")
    private String score;
    @ExcelProperty("已扣分数")
    private String deductScore;
}
