package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.zaxy.pojos.dao.VcCouponPlan;
import com.velvavia.zaxy.pojos.dao.VehicleUser;

import java.util.List;

/**
 * <p>
 * 优惠券活动计划 服务类
 * </p>
 *
 */
public interface VcCouponPlanService extends IService<VcCouponPlan> {

    /**
     * 选择出来的车辆
     */
    List<VehicleUser> selectVehicleUser(String carType);

}
