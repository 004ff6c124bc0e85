/*
 * Holds the form data sent to save a vehicle record: vehicle type, plate, images, owner identity
 * and contact, signature and docking-department details. When validated, it fails on an empty
 * vehicleTypeId, ownerName, ownerPhone, idcard or signature, or on a malformed ownerPhone.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Pattern;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class SaveVehicleDTO {

    @ApiModelProperty("id")
    private String id;
    @ApiModelProperty("用户id")
    private String userId;
    @ApiModelProperty("车辆类型id")
    @NotEmpty(message = "请选择车辆类型")
    private String vehicleTypeId;
    @ApiModelProperty("车牌号码")
    private String plateNo;
    @ApiModelProperty("车辆图片")
    private String vehicleImgs;
    @ApiModelProperty("行驶证图片")
    private String xszImgs;
    /**
     * Integer with no constraint, so it may be null.
     */
    @ApiModelProperty("是否是车主")
    private Integer isOwners;
    @ApiModelProperty("不是车主原因")
    private String notOwnersRemark;
    @ApiModelProperty("车主名称")
    @NotEmpty(message = "请填写车主姓名")
    private String ownerName;
    @ApiModelProperty("联系电话")
    @NotEmpty(message = "请输入联系电话")
    @Pattern(regexp = "(?:0|86|\\+86)?1[3-9]\\d{9}", message = "请输入正确的手机号")
    private String ownerPhone;
    @ApiModelProperty("身份证号")
    @NotEmpty(message = "请输入身份证号")
    private String idcard;
    @ApiModelProperty("身份证正面")
    private String idcardFg;
    @ApiModelProperty("身份证反面")
    private String idcardBg;
    @ApiModelProperty("其他附件")
    private String files;
    @ApiModelProperty("无行驶证上传的文件")
    private String noXszFiles;
    /**
     * From here on, only signature is validated. The other fields may be null or empty.
     */
    private String extraContent;
    private String lotteryId;
    private String departmentName;
    private String grade;
    private String majorName;
    private String className;
    private String changeVehicleTypeId;
    private String areaIds;
    @NotEmpty(message = "签名不能为空")
    private String signature;
    private String fpImgs;    /** 对接图片 */
    private String dockingImgs;  /** 对接部门 */
    private String dockingDeptName;   /** 对接部门id */
    private String dockingDeptId;   /** 对接部门编号 */
    private String dockingDeptNo;    /** 对接结束时间 */
    private String dockingEndTime;
}
