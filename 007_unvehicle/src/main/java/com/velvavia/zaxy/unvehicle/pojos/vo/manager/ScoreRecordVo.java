/*
 * A Lombok data holder for one score record, with its owner, vehicle, violation, appeal, audit and
 * period details, all kept as strings except one integer flag. Fields marked with ExcelProperty
 * become EasyExcel export columns under the given Chinese headers, ExcelIgnore fields stay out of
 * the sheet, and ApiModelProperty labels describe fields for Swagger.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class ScoreRecordVo {
    /**
     * With no explicit column index, exported columns follow field declaration order, so moving a
     * field moves its column.
     */
    @ApiModelProperty("id")
    @ExcelIgnore
    private String id;

    @ApiModelProperty("车主姓名")
    @ExcelProperty("车主姓名")
    private String ownerName;

    @ApiModelProperty("联系电话")
    @ExcelProperty("联系电话")
    private String phone;

    @ApiModelProperty("车辆类型")
    @ExcelProperty("车辆类型")
    private String vehicleType;

    /**
     * The deducted score is a string, so the sheet shows whatever text was set rather than a
     * number.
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
     * This is the only non-string field; it has neither a Swagger label nor an export column.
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

    @ExcelProperty("违章时间")
    private String breakTime;

    @ApiModelProperty("违章地址")
    @ExcelProperty("违章地址")
    private String address;

    /**
     * The Swagger label and the export header differ here, so the sheet heads this column as an
     * explanation.
     */
    @ApiModelProperty("行为描述")
    @ExcelProperty("说明")
    private String content;

    @ExcelProperty("车牌号")
    @ApiModelProperty("车牌号")
    private String plateNo;

    @ApiModelProperty("学院名称")
    @ExcelProperty("学院名称")
    private String departmentName;

    @ApiModelProperty("计分人员身份类型")
    @ExcelIgnore
    private String typeName;

    @ApiModelProperty("复议状态")
    @ExcelProperty("复议状态")
    private String reStatus;

    @ApiModelProperty("复议内容")
    @ExcelProperty("复议内容")
    private String reContent;

    @ExcelProperty("复议说明")
    private String examineRemark;

    @ExcelIgnore
    private String reImages;

    @ExcelProperty("学号")
    private String no;

    @ExcelProperty("通行证")
    private String cardNo;

    /**
     * The role id stays out of the export, while the readable role name below is exported.
     */
    @ExcelIgnore
    private String roleId;

    @ExcelProperty("用户类型")
    private String roleName;

    @ExcelProperty("标题")
    private String title;

    @ExcelIgnore
    private String source;

    @ExcelProperty("审核状态")
    private String auditStatus;

    @ExcelIgnore
    private String auditUserId;

    @ExcelProperty("审核人名称")
    private String auditUserName;

    @ExcelProperty("审核时间")
    private String auditTime;

    @ExcelProperty("审核备注")
    private String auditRemark;

    @ExcelIgnore
    private String termId;

    @ExcelProperty("周期")
    private String termName;
}
