package com.velvavia.zaxy.vehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * @description: 司机个人详细信息
 */

@Data
public class UserCarInfoVo extends IndexUserInfoVo{

    /**
     * 学习积分 上岗证学习积分
     */
    private Integer learningScore;

    /**
     * 车辆类型
     */
    private String vehicleTypeName;

    /**
     * 车辆驳回原因
     */
    private String examineRemark;

    /**
     * 车辆类型备注
     */
    private String vehicleTypeRemark;

    /**
     * 车牌号
     */
    private String carNo;

    /**
     * 派车单ID
     */
    private String vehicleId;

    /**
     * 二维码串
     */
    private String formBody;

    /**
     * 货主名称
     */
    private String ownerName;

    /**
     * 货主电话
     */
    private String ownerPhone;

    /**
     * 区域
     */
    private String area;

    /**
     * 区域名
     */
    private String areaName;

    /**
     * 到期时间
     */
    private Date expireTime;

}
