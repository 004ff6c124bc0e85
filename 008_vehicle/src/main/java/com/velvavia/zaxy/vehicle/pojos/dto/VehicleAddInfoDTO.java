/*
 * Holds applicant, driver and vehicle details for adding a vehicle; when validated, every field
 * must be non-null and non-empty, and both phone fields must also match a mobile-number pattern.
 * Lombok generates accessors, equals, hashCode and toString.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Pattern;

import lombok.Data;

@Data
public class VehicleAddInfoDTO {

    @NotEmpty(message = "请输入用户id")
    private String userId;

    @NotEmpty(message = "请输入申请人姓名")
    private String name;

    @NotEmpty(message = "请输入身份证号")
    private String idcard;

    @NotEmpty(message = "请输入申请人联系方式")
    @Pattern(regexp = "(?:0|86|\\+86)?1[3-9]\\d{9}", message = "请输入正确的手机号")
    private String phone;

    @NotEmpty(message = "请输入学工号")
    private String no;

    @NotEmpty(message = "请输入用户类型")
    private String roleName;

    @NotEmpty(message = "请输入用户类型id")
    private String roleId;

    @NotEmpty(message = "请输入部门名称")
    private String departmentName;

    @NotEmpty(message = "请输入部门id")
    private String departmentNo;

    @NotEmpty(message = "请输入驾驶人姓名")
    private String driverName;

    @NotEmpty(message = "请输入驾驶人手机号码")
    @Pattern(regexp = "(?:0|86|\\+86)?1[3-9]\\d{9}", message = "请输入正确的手机号")
    private String driverPhone;

    @NotEmpty(message = "请输入驾驶人身份证号码")
    private String driverIdcard;

    @NotEmpty(message = "请输入车牌号")
    private String carNo;

    @NotEmpty(message = "请输入车辆类型名称")
    private String vehicleTypeName;

    @NotEmpty(message = "请输入车辆类型id")
    private String vehicleTypeId;

    @NotEmpty(message = "请输入车牌类型")
    private String carNumberType;

    /**
     * Only checked for presence; any date format is accepted here.
     */
    @NotEmpty(message = "请输入到期时间")
    private String expireTime;

    @NotEmpty(message = "请输入场地ID")
    private String area;

    @NotEmpty(message = "请输入场地名称")
    private String areaName;
}
