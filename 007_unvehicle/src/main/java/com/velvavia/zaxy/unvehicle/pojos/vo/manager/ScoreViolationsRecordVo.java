/*
 * Holds one score-deduction violation record for API responses and EasyExcel exports; each
 * @ExcelProperty value becomes a column header, columns follow field declaration order because no
 * index is set, and @ExcelIgnore fields stay out of the sheet.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ScoreViolationsRecordVo {

    @ApiModelProperty("id")
    @ExcelIgnore
    private String id;

    @ApiModelProperty("车主姓名")
    @ExcelProperty("车主姓名")
    private String ownerName;

    @ApiModelProperty("联系电话")
    @ExcelProperty("联系电话")
    private String phone;


    /**
     * Kept as text, so any sum or comparison of deducted points must parse it first.
     */
    @ApiModelProperty("扣除分数")
    @ExcelProperty("扣除分数")
    private String score;

    @ApiModelProperty("记分人员")
    @ExcelProperty("记分人员")
    private String reportUserName;

    @ApiModelProperty("记分人员手机号码")
    @ExcelProperty("记分人员手机号码")
    private String reportUserPhone;

    @ApiModelProperty("违章类型")
    @ExcelProperty("违章类型")
    private String type;

    /**
     * Neither exported nor described for Swagger.
     */
    @ExcelIgnore
    private Integer isTraffic;

    @ApiModelProperty("现场照片")
    @ExcelIgnore
    private String imgs;

    @ApiModelProperty("其他照片")
    @ExcelIgnore
    private String otherImages;

    @ApiModelProperty("时间")
    @ExcelProperty("时间")
    private String createTime;

    /**
     * Exported as its own column, separate from the createTime column.
     */
    @ExcelProperty("违章时间")
    private String breakTime;

    @ApiModelProperty("违章地址")
    @ExcelProperty("违章地址")
    private String address;

    /**
     * The sheet header differs from the Swagger description, so the export and API docs label this
     * field differently.
     */
    @ApiModelProperty("行为描述")
    @ExcelProperty("说明")
    private String content;

    @ApiModelProperty("学院名称")
    @ExcelProperty("学院名称")
    private String departmentName;

    @ApiModelProperty("人员身份类型")
    @ExcelProperty("人员身份类型")
    private String typeName;

    @ApiModelProperty("人员身份类型")
    @ExcelProperty("复议状态")
    private String reStatus;

    @ApiModelProperty("人员身份类型")
    @ExcelProperty("复议内容")
    private String reContent;

    @ExcelProperty("复议说明")
    private String examineRemark;

    /**
     * These images stay out of the export, like imgs and otherImages.
     */
    @ExcelIgnore
    private String reImages;

    @ExcelProperty("学号")
    private String no;

    @ExcelIgnore
    private String roleId;

    @ExcelProperty("用户类型")
    private String roleName;

    /**
     * As the last field, this becomes the final column of the exported sheet.
     */
    @ExcelProperty("标题")
    private String title;

}
