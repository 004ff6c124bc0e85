/*
 * A coupon stock order row in vc_department_order. It keeps the coupon's name, content and parks
 * on the row itself, stores payType and payStatus as Strings, tracks count against countRemain,
 * and holds payMoney as BigDecimal so amounts keep exact decimals.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.math.BigDecimal;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 商户/个人的优惠券库存订单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_department_order")
public class VcDepartmentOrder extends DaoBase {
    private String userId;
    private String userName;
    private String couponId;
    private String couponName;
    private String couponContent;
    private String couponPark;
    private String couponParkIds;
    private String departmentNo;
    private String departmentName;
    private String source;
    private String remark;
    private String payType;
    private String payStatus;
    private Integer count;
    private Integer countRemain;
    private BigDecimal payMoney;
}
