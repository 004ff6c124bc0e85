/*
 * MyBatis-Plus service for coupon plans. Besides the inherited CRUD, it adds a lookup of vehicle
 * users by vehicle type, which the coupon publish task uses to pick each plan's recipients.
 */
package com.velvavia.zaxy.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VcCouponPlanMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponPlan;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.service.VcCouponPlanService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 优惠券服务
 *
 */
@Service
public class VcCouponPlanServiceImpl extends ServiceImpl<VcCouponPlanMapper, VcCouponPlan> implements VcCouponPlanService {

    @Resource
    VcCouponPlanMapper vcCouponPlanMapper;

    @Override
    public List<VehicleUser> selectVehicleUser(String vehicleType) {
        // Passes the type straight to the mapper query.
        return vcCouponPlanMapper.selectVehicleUser(vehicleType);
    }
}
