/*
 * A coupon activity row mapped to vc_coupon_activity by MyBatis-Plus, naming the coupon and
 * merchant it draws on, with start and end times kept as String rather than Date and three Integer
 * counters: count, countRemain and countReceded.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 优惠券活动
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_coupon_activity")
public class VcCouponActivity extends DaoBase {
    private String name;
    private String remark;
    private String couponId;
    private String couponName;
    private String departmentNo;
    private String departmentName;
    private String startTime;
    private String endTime;
    private Integer count;
    private Integer countRemain;
    private Integer countReceded;
}
