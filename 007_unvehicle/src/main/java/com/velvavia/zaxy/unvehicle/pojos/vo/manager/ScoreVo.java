/*
 * Carries one person's score for one term, used in API responses and in EasyExcel spreadsheet
 * export, with accessors generated by Lombok. Each @ExcelProperty field becomes a sheet column
 * headed by its Chinese label.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class ScoreVo {

    @ApiModelProperty(value = "id")
    private String id;

    @ApiModelProperty(value = "车主姓名")
    @ExcelProperty(value = "车主姓名")
    private String ownerName;

    /**
     * Deducted points are kept as text, like termScore, so any arithmetic on them needs parsing
     * first.
     */
    @ApiModelProperty(value = "扣除分数")
    @ExcelProperty(value = "扣除分数")
    private String deductScore;

    @ApiModelProperty(value = "身份证号")
    @ExcelProperty(value = "身份证号")
    private String idcard;

    @ApiModelProperty(value = "联系方式")
    @ExcelProperty(value = "联系方式")
    private String ownerPhone;

    @ApiModelProperty(value = "用户id")
    @ExcelIgnore
    private String userId;

    @ApiModelProperty(value = "周期id")
    @ExcelIgnore
    private String termId;

    @ApiModelProperty(value = "周期分数")
    @ExcelProperty(value = "周期分数")
    private String termScore;

    @ApiModelProperty(value = "周期名称")
    @ExcelProperty(value = "周期名称")
    private String termName;

    @ApiModelProperty(value = "用户类型")
    @ExcelProperty(value = "用户类型")
    private String userType;

    @ApiModelProperty(value = "组织编号")
    @ExcelProperty(value = "组织编号")
    private String organNo;

    @ApiModelProperty(value = "所属组织")
    @ExcelProperty(value = "所属组织")
    private String organName;

    /**
     * Holds the person's staff number, exported under that column heading.
     */
    @ApiModelProperty(value = "工号")
    @ExcelProperty(value = "工号")
    private String no;
}
