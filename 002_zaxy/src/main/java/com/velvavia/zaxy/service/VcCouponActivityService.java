package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VcCouponActivityMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;

import org.springframework.stereotype.Service;

/**
 * 优惠券活动
 **/
@Service
public class VcCouponActivityService extends ServiceImpl<VcCouponActivityMapper, VcCouponActivity> {
}
