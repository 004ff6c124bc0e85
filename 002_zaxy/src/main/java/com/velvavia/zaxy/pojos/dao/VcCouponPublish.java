/*
 * A plan-issued coupon record in vc_coupon_publish, tied to one carNo and vehicle type. parkIds
 * and parkNames are each held as a single String, total and remain are nullable Integers, and
 * expireTime is the only Date.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 优惠券计划发放记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon_publish")
public class VcCouponPublish extends DaoBase {
    private String planId;
    private String planName;
    private String carNo;
    private String vehicleType;
    private String vehicleTypeName;
    private String couponContent;
    private String periodTime;
    private String parkIds;
    private String parkNames;
    private Integer total;
    private Integer remain;
    private Date expireTime;
}
