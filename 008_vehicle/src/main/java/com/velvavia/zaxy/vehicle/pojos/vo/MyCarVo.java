package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import lombok.Data;

/**
 * @description: 我的车辆
 */

@Data
public class MyCarVo {

    /**
     * 派车单id
     */
    private String vehicleId;

    /**
     * 车牌号
     */
    private String carNo;

    /**
     * 车辆登记时间
     */
    private String createTime;

    /**
     * 车辆审核状态 0 待审核 1驳回 2 通过
     */
    private String status;

    /**
     * 车辆分类
     */
    private String vehicleTypeId;

    /**
     * 车辆分类名称
     */
    private String vehicleTypeName;

    /**
     * 车辆精细化管理提醒备注
     */
    private String vehicleTypeRemark;

    /**
     * 所属区域
     */
    private String area;

    /**
     * 所属区域名称
     */
    private String areaName;

    /**
     * 发证部门
     */
    private String tags;

    /**
     * 发证部门id
     */
    private String tagIds;

    /**
     * 人工审核驳回原因
     */
    private String examineRemark;

    /**
     * 是否过期 0否 1是
     */
    private Integer isExpire;

    /**
     * 过期时间
     */
    private String expireTime;

    /**
     * 续期状态 0 无 1续期审核中 2续期成功 3续期失败
     */
    private String renewalStatus;

    /**
     * 变更状态 0 无 1变更审核中 2变更成功 3变更失败
     */
    private String changeStatus;

    /**
     * 是否临时车辆
     */
    private Boolean isTemporary;

    /**
     * 是否为黑名单车辆
     */
    private Boolean isBlacklist;

    /**
     * 精细化管理办审核状态 0 未提交 1审核通过 2待审核 3驳回
     */
    private String jglStatus;

    /**
     * 精细化管理办审批信息
     */
    private VehicleChange jglRecord;

}
