/*
 * Holds the fields of a coupon to be saved. Bean-validation constraints require the name, price,
 * reduction range and type, reduction value, the three sell flags and the expiry days. Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 优惠券保存dto
 */
@Data
public class CouponSaveDTO {

    /**
     * The id has no constraint, so validation passes when it is null or empty.
     */
    private   String id;
    /**是否可叠加使用*/
    @NotNull(message = "是否叠加使用不能为空")
    private   Integer isStack;
    /**优惠券名称*/
    @NotEmpty(message = "名称不能为空")
    private   String name;
    /**单价*/
    @NotNull(message="单价不能为空")
    private   Float price;
    /**适用车场*/
    private   String suitPark;

    /**减免范围：today-本天,all-全天*/
    @NotEmpty(message="减免范围：all-全天，today-当天")
    private   String reduceRange;

    /**减免方式 all-全免 money-金额; hour-时长; discount-折扣*/
    @NotEmpty(message="减免方式：all-全免，money-金额，hour-时长，discount-折扣")
    private   String reduceType;
    /**减免数值*/
    @NotNull(message = "减免数值")
    private   Float reduceVal;
    /**部门是否允许卖出*/
    @NotNull(message = "部门是否允许卖出")
    private   Integer isAllowSell;
    /**用户是否允许卖出*/
    @NotNull(message = "用户是否允许卖出")
    private   Integer isAllowSellUser;
    /**优惠券领取后有效天数*/
    @NotNull(message="领取后有效天数")
    private   Integer expireDay;
    /**可用于车场名称*/
    private   String parkName;
    /**可用时段说明*/
    private   String periodTime;
    /**可用车型id*/
    private   String vehicleTypeId;
    /**可用车型名称*/
    private   String vehicleTypeName;
    /**外部商户是否允许卖出*/
    @NotNull(message = "外部商户是否允许卖出")
    private   Integer isWbshSell;
    
}
