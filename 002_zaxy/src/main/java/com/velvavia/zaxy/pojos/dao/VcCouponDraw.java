/*
 * A per-role coupon allowance row in vc_coupon_draw, holding a role id and name, the coupon id and
 * an Integer num; equality also covers DaoBase's fields.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色可领取的优惠券
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon_draw")
public class VcCouponDraw extends DaoBase {
    private String roleId;
    private String roleName;
    private String couponId;
    private Integer num;
}
