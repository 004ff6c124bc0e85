/*
 * Holds one row of the vc_coupon table as a MyBatis-Plus entity. Each annotated field binds to the
 * column it names, and the fields inherited from DaoBase come along with it. Lombok generates the
 * accessors, and its equals and hashCode also compare the DaoBase fields.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * <p>
 * 优惠券
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon")
public class VcCoupon extends DaoBase {

    /**
     * The column name is wrapped in backticks so the generated SQL quotes it as an identifier
     * instead of reading it as a keyword.
     */
    @TableField("`name`")
    private String name;

    /**
     * 定价
     */
    @TableField("price")
    private BigDecimal price;

    /**
     * 优惠券合并，是否可以叠加
     */
    @TableField("is_stack")
    private Integer isStack;

    /**
     * 适用场库id
     */
    @TableField("suit_park")
    private String suitPark;

    /**
     * 优惠范围：某车场 某类型车辆
     */
    @TableField("reduce_range")
    private String reduceRange;

    /**
     * 优惠类型:时间优惠或者金额优惠
     */
    @TableField("reduce_type")
    private String reduceType;

    /**
     * 优惠的时间或者金额
     */
    @TableField("reduce_val")
    private BigDecimal reduceVal;

    /**
     * 是否允许客户端购买
     */
    @TableField("is_allow_sell")
    private Integer isAllowSell;

    @TableField("expire_day")
    private Integer expireDay;

    @TableField("park_name")
    private String parkName;

    @TableField("period_time")
    private String periodTime;

    @TableField("vehicle_type_id")
    private String vehicleTypeId;

    @TableField("vehicle_type_name")
    private String vehicleTypeName;

    //是否允许用户购买 0:否，1:是
    private Integer isAllowSellUser;

    //是否允许物业 0:否，1:是
    private Integer isWbshSell;

}
