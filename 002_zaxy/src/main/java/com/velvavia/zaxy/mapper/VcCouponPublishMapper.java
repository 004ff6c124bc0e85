package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponPublish;

/**
 * <p>
 * 优惠券发放记录 Mapper 接口
 * </p>
 *
 */
public interface VcCouponPublishMapper extends BaseMapper<VcCouponPublish> {

}
