/*
 * Service contract for coupon publish records. task runs the publishing job that the daily
 * midnight scheduler calls, and getPage returns records one page at a time.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.VcCouponPublish;

/**
 * 活动发布
 **/
public interface VcCouponPublishService extends IService<VcCouponPublish> {
    void task();

    /**
     * 分页查询
     *
     * @param pageDto 分页参数
     * @return 分页结果
     */
    Page<VcCouponPublish> getPage(PageDTO pageDto);
}
