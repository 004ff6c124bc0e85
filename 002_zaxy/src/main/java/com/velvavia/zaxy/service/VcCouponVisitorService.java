/*
 * Service contract for visitor coupon membership. It covers applying for membership, a full list
 * filtered by a string and keyword, a paged overload filtered by a DTO and status string, and a
 * batch audit that takes the operator's token and returns an Integer.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.VcCouponVisitor;
import com.velvavia.zaxy.pojos.dto.CouponVisitorDto;
import com.velvavia.zaxy.pojos.dto.VcCouponVisitorVo;
import com.velvavia.zaxy.pojos.dto.VisitorAuditDto;
import com.velvavia.zaxy.pojos.dto.VisitorValidDto;

import java.util.List;

/**
 * <p>
 * 亲友优惠券成员关系 服务类
 * </p>
 *
 */
public interface VcCouponVisitorService extends IService<VcCouponVisitor> {
    boolean applyCouponVisitor(CouponVisitorDto couponVisitorDto);

    List<VcCouponVisitorVo> getCouponVisitorList(String allVisitorList, String keyword);

    Page<VcCouponVisitorVo> getCouponVisitorList(VisitorValidDto dto, String couponVisitorStatus);


    /**
     * 批量编辑审核
     */
    Integer batchAudit(VisitorAuditDto visitorAuditDto, TokenBean tokenBean);
}
