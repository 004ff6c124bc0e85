/*
 * Runs two Spring-scheduled jobs that share no state. Every ten minutes, timed from each start, it
 * has the plate-coupon mapper expire coupons. Each day at midnight it runs the coupon publish task
 * inside one transaction.
 */
package com.velvavia.zaxy.schedule;

import com.velvavia.zaxy.service.VcCouponPublishService;
import com.velvavia.zaxy.service.VcPlateCouponService;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 车牌优惠券定时任务
 **/
@EnableScheduling
@Component
public class PlateCouponExpireJob {
    private static final Logger log = LoggerFactory.getLogger(PlateCouponExpireJob.class);

    @Resource
    private VcPlateCouponService vcPlateCouponService;

    @Resource
    private VcCouponPublishService vcCouponPublishService;

    /**
     * 每10分钟更新，超过过期时间的优惠券过期
     */
    @Scheduled(fixedRate = 10, timeUnit = TimeUnit.MINUTES)  // 10分钟执行一次
    public void expireCoupon() {
        // The expiry query is called on the mapper directly, so this job runs no service-level
        // logic around it.
        this.vcPlateCouponService.getBaseMapper().expireCoupon();
    }

    /**
     * 优惠券自动派发
     */
    @Transactional
    @Scheduled(cron = "0 0 0 * * ?") // 每天00:00执行一次
    public void assignCoupons() {
        vcCouponPublishService.task();
    }
}
