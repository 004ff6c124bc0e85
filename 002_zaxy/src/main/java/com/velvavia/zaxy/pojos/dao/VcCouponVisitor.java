/*
 * A visitor application row in vc_coupon_visitor. couponIds is one String for the requested
 * coupons, status is a String rather than a number, and examineRemark and reason are kept beside
 * it.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 访客优惠券申请
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon_visitor")
public class VcCouponVisitor extends DaoBase {
    private String carNo;
    private String phone;
    private String realName;
    private String departmentId;
    private String couponIds;
    private String status;
    private String examineRemark;
    private String reason;
}
