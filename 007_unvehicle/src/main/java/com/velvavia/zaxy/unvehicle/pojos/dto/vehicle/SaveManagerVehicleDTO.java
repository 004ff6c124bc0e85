/*
 * Holds the fields of a vehicle registration form: vehicle type and plate, owner identity and
 * contact, the owner's department and class, and card and docking details, with image and file
 * fields kept as plain strings. Bean validation requires vehicleTypeId, ownerName, ownerPhone,
 * idcard and departmentName to be non-null and non-empty, and leaves every other field unchecked.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Pattern;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all the fields. ownerPhone
 * must fully match its pattern: an optional 0, 86 or +86 prefix, then 1, a digit from 3 to 9, and
 * nine more digits. So +8613812345678 passes, while 12812345678 fails because its second digit is
 * 2. A null phone passes the pattern check but fails NotEmpty.
 */
@Data
public class SaveManagerVehicleDTO {
    /**
     * id
     */
    @ApiModelProperty("id")
    private String id;
    /**
     * 用户id
     */
    @ApiModelProperty("用户id")
    private String userId;
    /**
     * 车辆类型id
     */
    @ApiModelProperty("车辆类型id")
    @NotEmpty(message = "请选择车辆类型")
    private String vehicleTypeId;
    /**
     * 车牌号码
     */
    @ApiModelProperty("车牌号码")
    private String plateNo;
    /**
     * 车辆图片
     */
    @ApiModelProperty("车辆图片")
    private String vehicleImgs;
    /**
     * 行驶证图片
     */
    @ApiModelProperty("行驶证图片")
    private String xszImgs;
    /**
     * 是否是车主
     */
    @ApiModelProperty("是否是车主")
    private Integer isOwners;
    /**
     * 不是车主原因
     */
    @ApiModelProperty("不是车主原因")
    private String notOwnersRemark;
    /**
     * 车主名称
     */
    @ApiModelProperty("车主名称")
    @NotEmpty(message = "请填写车主姓名")
    private String ownerName;
    /**
     * 联系电话
     */
    @ApiModelProperty("联系电话")
    @Pattern(regexp = "(?:0|86|\\+86)?1[3-9]\\d{9}", message = "请输入正确的手机号")
    @NotEmpty(message = "请输入联系电话")
    private String ownerPhone;
    /**
     * 身份证号
     */
    @ApiModelProperty("身份证号")
    @NotEmpty(message = "请输入身份证号")
    private String idcard;
    /**
     * 身份证正面
     */
    @ApiModelProperty("身份证正面")
    private String idcardFg;
    /**
     * 身份证反面
     */
    @ApiModelProperty("身份证反面")
    private String idcardBg;
    /**
     * 其他附件
     */
    @ApiModelProperty("其他附件")
    private String files;
    /**
     * 无行驶证上传的文件
     */
    @ApiModelProperty("无行驶证上传的文件")
    private String noXszFiles;
    /**
     * 额外内容
     */
    private String extraContent;
    /**
     * 所在学院名称
     */
    @NotEmpty(message = "所在学院名称未填写")
    private String departmentName;
    /**
     * 年级
     */
    private String grade;
    /**
     * 专业名称
     */
    private String majorName;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 区域id
     */
    private String areaIds;
    /**
     * 车主对接表id
     */
    private String vehicleCardId;
    /**
     * 领卡图片
     */
    private String cardReceiveImg;
    /**
     * 对接信息图片
     */
    private String dockingImgs;
    /**
     * 对接信息部门名称
     */
    private String dockingDeptName;
    /**
     * 对接部门id
     */
    private String dockingDeptId;
    /**
     * 对接信息部门代码
     */
    private String dockingDeptNo;
    /**
     * 对接信息到校日期
     */
    private String dockingEndTime;
    /**
     * 对接的返票图片
     */
    private String fpImgs;

}
