/*
 * Holds one row of the vc_coupon_plan table as a MyBatis-Plus entity extending DaoBase. Lombok
 * generates the accessors, and its equals and hashCode include the inherited fields. The class has
 * no behaviour of its own; callers read and set the fields directly.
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
 * 优惠券套餐表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon_plan")
public class VcCouponPlan extends DaoBase {

    /**
     * The exist = false flag tells MyBatis-Plus this is not a table column.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    /**
     * The backticks make the generated SQL quote the column name as an identifier.
     */
    @TableField("`name`")
    private String name;

    //哪些天可以使用
    @TableField("weeks")
    private String weeks;

    @TableField("discount_type")
    private String discountType;

    @TableField("discount_val")
    private BigDecimal discountVal;

    @TableField("vehicle_type")
    private String vehicleType;

    @TableField("vehicle_type_name")
    private String vehicleTypeName;

    @TableField("coupon_count")
    private String couponCount;

    @TableField("period_time")
    private String periodTime;

    @TableField("coupon_name")
    private String couponName;

    @TableField("park_ids")
    private String parkIds;

    @TableField("park_names")
    private String parkNames;
}
