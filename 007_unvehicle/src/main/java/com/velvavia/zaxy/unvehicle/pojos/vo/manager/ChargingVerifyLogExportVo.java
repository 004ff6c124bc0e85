package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 *      充电验证日志 导出类
 */
@Data
public class ChargingVerifyLogExportVo {

    /**
     * 验证时间
     */
    @ApiModelProperty("验证时间")
    @ExcelProperty("验证时间")
    private String verifyTime;

    /**
     * 姓名
     */
    @ApiModelProperty("姓名")
    @ExcelProperty("姓名")
    private String userName;

    /**
     * 学号/工号
     */
    @ApiModelProperty("学号/工号")
    @ExcelProperty("学号/工号")
    private String userNo;

    /**
     * 部门名称
     */
    @ApiModelProperty("学院名称")
    @ExcelProperty("学院名称")
    private String departmentName;

    /**
     * 角色名称
     */
    @ApiModelProperty("身份类型")
    @ExcelProperty("身份类型")
    private String roleName;

    /**
     * 验证结果
     */
    @ApiModelProperty("验证结果")
    @ExcelProperty("验证结果")
    private String verifyResult;

    /**
     * 提示类型
     */
    @ApiModelProperty("提示类型")
    @ExcelProperty("提示类型")
    private String promptType;

    /**
     * 充电二维码设备编号
     */
    @ApiModelProperty("充电二维码设备编号")
    @ExcelProperty("充电二维码设备编号")
    private String qrCodeId;
}
