/*
 * Handles merchant login by phone. sendMsg accepts only phones of non-deleted departments and
 * sends an SMS code through AppApiConfig. wbshLogin looks up the department, compares the code
 * cached under "SMS0001:" plus the phone, and issues a token. Getters expose the draw, order and
 * department mappers to other callers.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.AppApiConfig;
import com.velvavia.zaxy.mapper.VcCouponDrawMapper;
import com.velvavia.zaxy.mapper.VcCouponMapper;
import com.velvavia.zaxy.mapper.VcDepartmentMapper;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcDepartment;

import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VcCouponService extends TsServiceBase<VcCouponMapper, VcCoupon> {

    @Resource
    VcCouponDrawMapper vcCouponDrawMapper;
    @Resource
    private VcDepartmentOrderMapper vcDepartmentOrderMapper;
    @Resource
    private VcDepartmentMapper vcDepartmentMapper;
    @Resource
    TsCacheService tsCacheService;

    @Resource
    AppApiConfig appApiConfig;

    //查询商户信息并发出验证码
    public String sendMsg(String phoneNum) {
        LambdaQueryWrapper<VcDepartment> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(DaoBase::getIsDeleted, 0);
        lambdaQueryWrapper.eq(VcDepartment::getPhone, phoneNum);
        // A count of zero rejects the phone. One or more matching departments lets it through.
        Long l = vcDepartmentMapper.selectCount(lambdaQueryWrapper);
        if (l == 0) {
            throw new ApiException("该账号非商户账号!");
        }
        //发验证码
        return appApiConfig.apiMsgSmsSend(phoneNum);
    }

    public String wbshLogin(String phone, String code) {
        LambdaQueryWrapper<VcDepartment> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(DaoBase::getIsDeleted, 0);
        lambdaQueryWrapper.eq(VcDepartment::getPhone, phone);
        // "limit 1" keeps selectOne from failing when several departments share the phone; the
        // first row returned is used.
        lambdaQueryWrapper.last("limit 1");
        VcDepartment vcDepartment = vcDepartmentMapper.selectOne
                (lambdaQueryWrapper.select());
        if (vcDepartment == null) {
            throw new ApiException("你查询的商户不存在!");
        }
        String redisCode = tsCacheService.get("SMS0001:" + phone);
        // A missing cached code and a mismatch fail alike. Objects.equals also copes with a null
        // code argument.
        if (redisCode == null || !Objects.equals(code, redisCode)) {
            throw new ApiException("输入的验证码有误!");
        }
        // The token id is the department's user id, and its extra is the user name, which
        // VcOrderService.create copies into the order's userName.
        TokenBean tokenBean = new TokenBean(vcDepartment.getUserId(), "");
        tokenBean.setExtra(vcDepartment.getUserName());
        return tokenBean.toToken();
    }

    public VcCouponDrawMapper getVcCouponDrawMapper() {
        return vcCouponDrawMapper;
    }

    public VcDepartmentOrderMapper getVcDepartmentOrderMapper() {
        return vcDepartmentOrderMapper;
    }

    public VcDepartmentMapper getVcDepartmentMapper() {
        return vcDepartmentMapper;
    }
}
