/*
 * Publishes coupon plans to vehicles and pages the resulting publish records. task reads every
 * non-deleted plan and asks VcCouponPlanService for the vehicle users of the plan's vehicle type.
 * It then inserts one publish record for each plan and car number pair that has none yet, so
 * repeated runs only add records for newly matched vehicles. getPage serves a keyword search over
 * those records.
 */
package com.velvavia.zaxy.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VcCouponPublishMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponPlan;
import com.velvavia.zaxy.pojos.dao.VcCouponPublish;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.service.VcCouponPlanService;
import com.velvavia.zaxy.service.VcCouponPublishService;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 优惠券服务
 *
 */
@Service
public class VcCouponPublishServiceImpl extends ServiceImpl<VcCouponPublishMapper, VcCouponPublish> implements VcCouponPublishService {

    @Resource
    private VcCouponPlanService vcCouponPlanService;

    @Resource
    VcCouponPublishMapper couponPublishMapper;

    /**
     * 定时任务将优惠券方案下发到所有对应车辆
     */
    @Override
    public void task() {
        List<VcCouponPlan> vcCouponPlans = vcCouponPlanService.list(new LambdaQueryWrapper<VcCouponPlan>().
                eq(DaoBase::getIsDeleted, 0));

        // With no plans there is nothing to publish.
        if (CollUtil.isEmpty(vcCouponPlans)) {
            return;
        }

        for (VcCouponPlan vc : vcCouponPlans) {
            List<VehicleUser> vehicleUsers = vcCouponPlanService.selectVehicleUser(vc.getVehicleType());

            for (VehicleUser vu : vehicleUsers) {
                // Looks up an existing non-deleted record for this plan and car. This check is
                // what keeps the task from issuing the same plan twice to one vehicle.
                VcCouponPublish vcCouponPublish = couponPublishMapper.selectOne(new TLambdaQueryWrapper<VcCouponPublish>()
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VcCouponPublish::getPlanId, vc.getId())
                        .eq(VcCouponPublish::getCarNo, vu.getCarNo()));

                // 已下发，则不下发
                if (!ObjectUtil.isEmpty(vcCouponPublish)) {
                    continue;
                }

                VcCouponPublish build = new VcCouponPublish();
                build.setPlanId(vc.getId());
                build.setPlanName(vc.getName());
                build.setCarNo(vu.getCarNo());
                build.setVehicleType(vc.getVehicleType());
                build.setVehicleTypeName(vc.getVehicleTypeName());

                // The remaining count starts equal to the total parsed from the plan's coupon
                // count.
                build.setTotal(NumberUtil.parseInt(vc.getCouponCount()));
                build.setRemain(build.getTotal());
                // Coupon content joins the discount type and value with an underscore; for
                // example, type 1 and value 5 give "1_5".
                build.setCouponContent(StrUtil.format("{}_{}", vc.getDiscountType(), vc.getDiscountVal()));
                build.setPeriodTime(vc.getPeriodTime());
                build.setParkIds(vc.getParkIds());
                build.setParkNames(vc.getParkNames());

                // A "year" plan expires at the end of the current year and a "month" plan at the
                // end of the current month. Any other weeks value, including null, leaves the
                // expiry unset.
                if (Objects.equals(vc.getWeeks(), "year")) {
                    build.setExpireTime(DateUtil.endOfYear(DateUtil.date()));
                } else if (Objects.equals(vc.getWeeks(), "month")) {
                    build.setExpireTime(DateUtil.endOfMonth(DateUtil.date()));
                }

                couponPublishMapper.insert(build);
            }
        }
    }


    @Override
    public Page<VcCouponPublish> getPage(PageDTO pageDTO) {
        // Fuzzy search over plan name, car number and park names, limited to non-deleted records
        // and ordered newest first.
        LambdaQueryWrapper<VcCouponPublish> lambdaQueryWrapper = new TLambdaQueryWrapper<VcCouponPublish>()
                .likeColumns(pageDTO, VcCouponPublish::getPlanName,
                        VcCouponPublish::getCarNo, VcCouponPublish::getParkNames)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getCreateTime);

        return page(pageDTO.pageObj(), lambdaQueryWrapper);
    }
}
