/*
 * Lets the caller list the coupons their department has paid for, page through plate coupons, and
 * hand out or delete plate coupons. Three handlers first resolve the caller's VcDepartment from
 * the token id, matched against user_id, phone or id, and reject the call when none is found. The
 * department's comma-separated departmentNo then scopes the queries. A listed number matches those
 * departments, while an empty one falls back to rows without a department that belong to the
 * caller. Creating and deleting plate coupons is delegated to VcPlateCouponService.
 */
package com.velvavia.zaxy.controller.xyb;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.VcDepartment;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.CouponDelDTO;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.vo.CommListVo;
import com.velvavia.zaxy.service.VcCouponService;
import com.velvavia.zaxy.service.VcPlateCouponService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/xyb/coupon")
public class XybCouponController {
    @Resource
    VcCouponService vcCouponService;
    @Resource
    VcPlateCouponService vcPlateCouponService;

    @GetMapping("/list")
    public ApiResp<List<CommListVo>> page(String keyword, TokenBean tokenBean){
        QueryWrapper<VcDepartment> eq= new QueryWrapper();
        eq.eq("is_deleted",0);
        eq.and(wrapper ->{
            // The token id is compared against three columns, so a caller can be linked by user
            // id, phone number or record id. Wrapping the comparisons in and() keeps the ORs
            // inside parentheses next to is_deleted = 0.
            wrapper.eq("user_id",tokenBean.getId()).or().eq("phone",tokenBean.getId()).or().eq("id",tokenBean.getId());
        });
        // limit 1 is appended as raw SQL so that selectOne receives a single row even when several
        // departments match. Which row comes back is not fixed, because no order is set.
        eq.last("limit 1");
        VcDepartment one=vcCouponService.getVcDepartmentMapper().selectOne(eq);
        // This throws a validation exception with the shown message when no department is found,
        // so the code below can safely dereference one.
        Validator.validateNotNull(one,"当前用户没有商户,请到机动车收费系统添加商户");
        List<String> split =new ArrayList<>();
        if (StrUtil.isNotEmpty(one.getDepartmentNo())){
            // For example, departmentNo "D1,D2" yields [D1, D2], which feeds the IN condition
            // below. An empty value leaves the list empty and selects the else branch.
            split=StrUtil.split(one.getDepartmentNo(),",");
        }
        QueryWrapper<VcDepartmentOrder> queryWrapper=new QueryWrapper<>();
        queryWrapper.eq("vdo.is_deleted",0);
        queryWrapper.eq("vdo.pay_status","success");
        queryWrapper.like(StrUtil.isNotEmpty(keyword),"vdo.coupon_name",keyword);
        // Grouping by coupon id, coupon name, park name and expiry collapses the paid orders into
        // one row per coupon for commList.
        queryWrapper.groupBy("vdo.coupon_id");
        queryWrapper.groupBy("vdo.coupon_name");
        queryWrapper.groupBy("vc.park_name");
        queryWrapper.groupBy("vc.expire_day");
        queryWrapper.orderByDesc("vdo.create_time");
        if(CollUtil.isNotEmpty(split)){
            queryWrapper.in("vdo.department_no",split);
        }else {
            // The nested and() puts parentheses around the null-or-empty test, giving
            // (department_no IS NULL OR department_no = '') AND user_id = caller. Orders from
            // other users that have no department therefore stay hidden.
            queryWrapper.and(q->
            {
                q.isNull("vdo.department_no").or().eq("vdo.department_no","");

            });
            queryWrapper.eq("vdo.user_id",tokenBean.getId());
        }
        List<CommListVo> list = vcCouponService.getVcDepartmentOrderMapper().commList(queryWrapper);
        return   ApiResp.respOK(list);
    }

    @GetMapping("/assign/page")
    public ApiResp<List<VcPlateCoupon>> assignPage(String status, PageDTO dto, TokenBean tokenBean, String source){
        QueryWrapper<VcDepartment> eq= new QueryWrapper();
        eq.eq("is_deleted",0);
        eq.and(wrapper ->{
            wrapper.eq("user_id",tokenBean.getId()).or().eq("phone",tokenBean.getId()).or().eq("id",tokenBean.getId());
        });
        eq.last("limit 1");
        VcDepartment one=vcCouponService.getVcDepartmentMapper().selectOne(eq);
        Validator.validateNotNull(one,"当前用户没有商户,请到机动车收费系统添加商户");
        List<String> split=new ArrayList<>();
        if (StrUtil.isNotEmpty(one.getDepartmentNo())){
            split= StrUtil.split(one.getDepartmentNo(),",");
        }

        QueryWrapper<VcPlateCoupon> queryWrapper=new QueryWrapper<>();
        queryWrapper.eq("is_deleted",0);
        queryWrapper.eq(StrUtil.isNotEmpty(status),"status",status);
        queryWrapper.eq("user_id",tokenBean.getId());
        queryWrapper.eq("source",source);
        queryWrapper.orderByDesc("create_time");
        // Keyword matching over the department, coupon and plate columns is left to the DTO.
        dto.likeColumns(queryWrapper,"department_name","coupon_name","plate_no");
        if(CollUtil.isNotEmpty(split)){
            queryWrapper.in("department_no",split);
        }else {
            queryWrapper.and(q->
            {
                q.isNull("department_no").or().eq("department_no","");

            });
            queryWrapper.eq("user_id",tokenBean.getId());
        }
        Page<VcPlateCoupon> page = vcPlateCouponService.page(dto.pageObj(),queryWrapper);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @PostMapping("/assign")
    public ApiResp<String> assign(@RequestBody @Valid PlateAssignDTO dto, TokenBean tokenBean){
        QueryWrapper<VcDepartment> eq= new QueryWrapper();
        eq.eq("is_deleted",0);
        eq.and(wrapper ->{
            wrapper.eq("user_id",tokenBean.getId()).or().eq("phone",tokenBean.getId()).or().eq("id",tokenBean.getId());
        });
        eq.last("limit 1");
        VcDepartment one=vcCouponService.getVcDepartmentMapper().selectOne(eq);
        Validator.validateNotNull(one,"当前用户没有商户,请到机动车收费系统添加商户");
        // The department's full comma-separated number string and its name are copied onto the
        // request before it reaches the service.
        dto.setDepartmentNo(one.getDepartmentNo());
        dto.setDepartmentName(one.getDepartmentName());
        String msg=null;
        // A non-empty department number selects the "department" creation mode; otherwise the
        // "user" mode is used. The message the service returns becomes the response body.
        if (StrUtil.isNotEmpty(dto.getDepartmentNo())){
            msg=vcPlateCouponService.create(dto,"department",tokenBean);
        }else {
            msg=vcPlateCouponService.create(dto,"user",tokenBean);
        }
        return ApiResp.respOK(msg);
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody @Valid CouponDelDTO dto, TokenBean tokenBean){
        // Deletion is delegated together with the caller's token. The endpoint returns an empty OK
        // once the service call completes without throwing.
        vcPlateCouponService.del(dto,tokenBean);
        return ApiResp.respOK("");
    }
}
