package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;

import java.util.List;

/**
 * <p>
 * 优惠券发放记录 Mapper 接口
 * </p>
 *
 */
public interface VcPlateCouponMapper extends BaseMapper<VcPlateCoupon> {

    /**
     * Takes no arguments and returns nothing, so callers cannot tell how many coupons it changed.
     */
    void expireCoupon();

    /**
     * 根据用户no查询其所有车辆numberPlate
     * @param userNo
     * @return
     */
    List<String> userAll(String userNo);
}
