/*
 * Provides CRUD for coupon issue-plan rows, plus one extra lookup that returns vehicle-user
 * records rather than plans.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponPlan;
import com.velvavia.zaxy.pojos.dao.VehicleUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 优惠券发行计划 Mapper 接口
 * </p>
 *
 */
public interface VcCouponPlanMapper extends BaseMapper<VcCouponPlan> {

    /**
     * Takes a single vehicle type string, bound as vehicleType; MyBatis returns an empty list, not
     * null, when nothing matches.
     */
    List<VehicleUser> selectVehicleUser(@Param("vehicleType") String vehicleType);
}
