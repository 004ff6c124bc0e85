package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcGmCoupon;

/**
 * <p>
 * 车管服务优惠券配置 Mapper 接口
 * </p>
 *
 */
public interface VcGmCouponMapper extends BaseMapper<VcGmCoupon> {

}
