package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Schema-qualified table name, so this maps to velvavia_zaxy_vehicle regardless of the
 * connection's default schema. Without callSuper, Lombok's equals and hashCode compare only the
 * fields declared here, not those from DaoBase.
 */
@TableName(value = "velvavia_zaxy_vehicle.vehicle_operation")
@Data
public class VehicleOperation extends DaoBase implements Serializable {

    //车牌号
    private String carNo;
    //车辆类型
    private String vehicleType;
    //所属人
    private String userName;
    //驾驶员
    private String driverName;
    //使用部门
    private String userOrgan;
    //申请时间
    private Date operationTime;
    //操作名称
    private String operationType;
    //申请人
    private String operationUser;
    //分配车位应收金额
    private BigDecimal operationMoney;
    //租赁前开始时间
    private Date beforeStartTime;
    //租赁前结束时间
    private Date beforeEndTime;
    //租赁到期应交款
    private BigDecimal beforeMoney;
    //转租后开始时间
    private Date afterStartTime;
    //转租后结束时间
    private Date afterEndTime;
    //新租赁户
    private String newUserName;
    //新租赁户部门
    private String newUserOrgan;
    //其它变更情况
    private String otherOperation;
    //新车牌
    private String newCarNo;


}
