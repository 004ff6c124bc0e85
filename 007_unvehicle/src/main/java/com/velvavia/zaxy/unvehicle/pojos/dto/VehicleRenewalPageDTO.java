/*
 * Carries the search filters for a paged query of vehicle renewal records, and extends PageDTO so
 * that its inherited fields travel with these filters. Each Start and End date pair bounds one
 * time range. Spring's DateTimeFormat parses these dates from request text in the yyyy-MM-dd
 * HH:mm:ss pattern, so text in any other layout fails binding.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import java.util.Date;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields declared here,
 * and request binding fills the fields through those setters.
 */
@Data
public class VehicleRenewalPageDTO extends PageDTO {


    /**
     * These three fields have no format annotation, so they bind as raw strings and stay null when
     * the request omits them.
     */
    private String userName;

    private String userPhone;

    private String userRoleId;

    /**
     * 车辆类型id
     */
    private String vehicleTypeId;

    /**
     * 车牌号码
     */
    private String plateNo;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 部门代码
     */
    private String departmentNo;

    /**
     * 年级代码
     */
    private String grade;

    /**
     * 教学系统
     */
    private String educationalSystem;

    /**
     * 过期时间开始
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date expireTimeStart;

    /**
     * 过期时间结束
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date expireTimeEnd;

    /**
     * 车辆申请时间开始
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date vehicleApplyTimeStart;

    /**
     * 车辆申请时间结束
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date vehicleApplyTimeEnd;

    /**
     * 领取卡时间开始
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date cardDrawTimeStart;

    /**
     * 领取卡时间结束
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date cardDrawTimeEnd;

    /**
     * 续期时间开始
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date renewalTimeStart;

    /**
     * 续期时间结束
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date renewalTimeEnd;

    /*续期审核属性*/

    /**
     * 审核状态
     */
    private String auditStatus;
    /**
     * 审核人员姓名
     */
    private String auditUserName;

    /**
     * 审核日期 -开始
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date auditTimeStart;

    /**
     * 审核日期-结束
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date auditTimeEnd;

}
