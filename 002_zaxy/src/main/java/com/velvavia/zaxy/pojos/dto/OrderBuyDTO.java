/*
 * Carries an order request with a coupon id and a quantity, plus optional department, remark and
 * payment fields. Only couponId and count are validated.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates the accessors, equals, hashCode and toString. The count has no range check, so
 * zero or negative values pass validation.
 */
@Data
@ToString
@EqualsAndHashCode
public class OrderBuyDTO {

    /**
     * 部门编号
     */
    private String departmentNo;

    /**
     * 部门名称
     */
    private String departmentName;

    /**
     * 优惠卷id
     */
    @NotEmpty(message = "请选择优惠券")
    private String couponId;

    /**
     * 赠送数量
     */
    @NotNull(message = "请输入赠送数量")
    private Integer count;

    /**
     * 订单备注
     */
    private String remark;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 支付金额
     */
    private Float payMoney;

}
