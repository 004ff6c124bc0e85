/*
 * Gives MyBatis-Plus generic CRUD for coupon activity rows, adding nothing beyond BaseMapper.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;

public interface VcCouponActivityMapper extends BaseMapper<VcCouponActivity> {

}
