/*
 * Holds one vehicle operation record for display: the car and its owner, who performed the
 * operation, when and at what cost, and the package period and fee before the operation plus the
 * period after it.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, so no accessor code
 * appears here.
 */
@Data
public class VehicleOperationVO {
    /**
     * 业务编号
     */
    private String id;

    /**
     * 车牌号
     */
    private String carNo;

    /**
     * 车辆类型
     */
    private String vehicleType;

    /**
     * 车主姓名
     */
    private String userName;

    /**
     * 车主工作单位
     */
    private String userOrgan;

    /**
     * 操作时间
     */
    private Date operationTime;

    /**
     * 待定
     */
    private String operationType;

    /**
     * 操作人
     */
    private String operationUser;

    /**
     * 操作费用
     */
    private BigDecimal operationMoney;

    /**
     * 套餐开始时间
     */
    private Date beforeStartTime;

    /**
     * 套餐结束时间
     */
    private Date beforeEndTime;
    /**
     * 套餐费用
     */
    private BigDecimal beforeMoney;

    /**
     * 操作后的dao开始时间
     */
    private Date afterStartTime;

    /**
     * 操作后的dao结束时间
     */
    private Date afterEndTime;
}
