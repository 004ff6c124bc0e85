package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;

/**
 * <p>
 * 优惠券管理 Mapper 接口
 * </p>
 *
 */
public interface VcCouponMapper extends BaseMapper<VcCoupon> {

}
