package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

/**
 * @Description: 预约记录分页 接口
 */
@Data
public class ReservationRecordPageDTO extends PageDTO {

    /**
     * 申请时间开始
     */
    private String createTimeStart;

    /**
     * 申请时间结束
     */
    private String createTimeEnd;

    /**
     * 预约点日期开始
     */
    private String pointDateStart;

    /**
     * 预约点日期结束
     */
    private String pointDateEnd;

    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 部门ID
     */
    private String departmentNo;
    /**
     * 部门名称
     */
    private String departmentName;

    /**
     * 身份号码
     */
    private String no;
    /**
     * 姓名
     */
    private String name;
    /**
     * 手机号
     */
    private String phone;

    /**
     * 车牌号
     */
    private String plateNo;
}
