package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VcGmCouponMapper;
import com.velvavia.zaxy.pojos.dao.VcGmCoupon;

import org.springframework.stereotype.Service;

/**
 * @Description: 优惠券记录表(GmCoupon)service
 */
@Service
public class VcGmCouponService extends ServiceImpl<VcGmCouponMapper, VcGmCoupon>{

}
