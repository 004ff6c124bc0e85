/*
 * Builds two read-only coupon statistics reports for managers: one grouped by department and one
 * grouped by individual user, each returned as a page sliced from memory. Each endpoint first runs
 * a grouped query over department orders to get the distinct keys. It then runs one grouped
 * aggregate query per key through custom mapper statements and turns the rows into CouponVO
 * entries with a running sum. The user report also folds gifted plate coupons into the paid counts
 * by coupon id. Paging happens only after every group is built, and the total returned is the
 * number of groups.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.vo.CouponVO;
import com.velvavia.zaxy.pojos.vo.VcDepartmentPageVO;
import com.velvavia.zaxy.pojos.vo.VcDepartmentVO;
import com.velvavia.zaxy.pojos.vo.VcUserPageVO;
import com.velvavia.zaxy.pojos.vo.VcUserVO;
import com.velvavia.zaxy.service.VcCouponService;
import com.velvavia.zaxy.service.VcPlateCouponService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/coupon/tj")
@RoleAuthority(value = "tj", group = "coupon")
public class ManagerCouponTjController {
    @Resource
    VcCouponService vcCouponService;
    @Resource
    RedisDataService redisDataService;
    @Resource
    VcPlateCouponService vcPlateCouponService;

    /**
     * A department appears only if its grouped query returns at least one paid, undeleted row. The
     * reported total can therefore be smaller than the number of department numbers found by the
     * first query.
     */
    @GetMapping("/departmentPage/page")
    public ApiResp<List<VcDepartmentPageVO>> vcDepartmentPage(@RequestParam(defaultValue = "1") int pageNum,
                                                              @RequestParam(defaultValue = "20") int pageSize,
                                                              String keyword,String departmentNo) {
        ArrayList<VcDepartmentPageVO> vcDepartmentPageVOS = new ArrayList<>();
        // This query only lists candidate departments: grouping by department_no yields one row
        // per number, and that row supplies department_name. Null and empty numbers are excluded,
        // so orders without a department never reach this report.
        QueryWrapper<VcDepartmentOrder> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("is_deleted", 0);
        // Both the department number filter and the keyword LIKE on department_name apply only
        // when their parameter is non-empty; otherwise every department is listed.
        queryWrapper1.eq(StrUtil.isNotEmpty(departmentNo),"department_no",departmentNo);
        queryWrapper1.isNotNull("department_no");
        queryWrapper1.ne("department_no", "");
        queryWrapper1.like(StrUtil.isNotEmpty(keyword), "department_name", keyword);
        queryWrapper1.groupBy("department_no");
        List<VcDepartmentOrder> vcDepartmentOrders = vcCouponService.getVcDepartmentOrderMapper().selectList(queryWrapper1);
        for (VcDepartmentOrder vdo : vcDepartmentOrders) {
            // Columns here carry the vdo alias, which the custom vcDepartmentPage statement has to
            // provide. The first query went through plain selectList and uses bare column names.
            QueryWrapper<VcDepartmentOrder> queryWrapper = new QueryWrapper<>();
            // 不显示已逻辑删除数据
            queryWrapper.eq("vdo.is_deleted", 0);
            // 使用已支付的
            queryWrapper.eq("vdo.pay_status", "success");
            // 部门号
            queryWrapper.eq("vdo.department_no", vdo.getDepartmentNo());
            queryWrapper.isNotNull("vdo.department_no");
            queryWrapper.ne("vdo.department_no", "");
            // 按优惠券id分组
            queryWrapper.groupBy("vdo.coupon_id");
            // Grouping by coupon_name as well as coupon_id keeps the selected name inside the
            // GROUP BY. If one id were stored under two names, it would come back as two rows.
            queryWrapper.groupBy("vdo.coupon_name");
            // 排序按照部门号 优惠券id
            queryWrapper.orderByAsc("vdo.department_no", "vdo.coupon_id");
            List<VcDepartmentVO> list = vcCouponService.getVcDepartmentOrderMapper().vcDepartmentPage(queryWrapper);
            if (CollUtil.isNotEmpty(list)) {
                VcDepartmentPageVO vcDepartmentPageVO = new VcDepartmentPageVO();
                vcDepartmentPageVO.setDepartmentNo(vdo.getDepartmentNo());
                vcDepartmentPageVO.setDepartmentName(vdo.getDepartmentName());
                ArrayList<CouponVO> couponVOS = new ArrayList<>();
                for (VcDepartmentVO vdv : list) {
                    CouponVO couponVO = new CouponVO();
                    couponVO.setId(vdv.getCouponId());
                    couponVO.setName(vdv.getCouponName());
                    couponVO.setCount(vdv.getCount());
                    couponVOS.add(couponVO);
                    // Sum is null on a new VO, so it is seeded with 0 before the first addition to
                    // avoid unboxing null. For example, counts 3 and 5 give a sum of 8.
                    if (vcDepartmentPageVO.getSum() == null) {
                        vcDepartmentPageVO.setSum(0);
                    }
                    vcDepartmentPageVO.setSum(vcDepartmentPageVO.getSum() + couponVO.getCount());
                }
                vcDepartmentPageVO.setCoupons(couponVOS);
                vcDepartmentPageVOS.add(vcDepartmentPageVO);
            }

        }

        // 组装分页
        List<VcDepartmentPageVO> liststu = new ArrayList<>();
        // With pageSize 20 and 45 groups: page 2 gives start 20, end 40, the slice [20,40); page 3
        // gives end 60, clamped to 45, so 5 items; page 4 gives start 60, which is not below 45,
        // so an empty list.
        int size = vcDepartmentPageVOS.size();
        int pageStart = pageSize * (pageNum-1);
        int pageEnd = pageSize * pageNum;
        if(pageEnd+1 > size) {
            pageEnd = size;
        }
        if(size > pageStart) {
            // subList returns a view backed by the assembled list, not a separate copy.
            liststu = vcDepartmentPageVOS.subList(pageStart,pageEnd);
        }else {
            liststu = new ArrayList<>();
        }
        // The second argument is the total group count before slicing, so the client can compute
        // the page count.
        return ApiResp.respOK(liststu,size);
    }

    /**
     * Only orders with a null or empty department number count here, so coupons bought through a
     * department never show in a user's row.
     */
    @GetMapping("/user/page")
    public ApiResp<List<VcUserPageVO>> vcuserPage(@RequestParam(defaultValue = "1") int pageNum,
                                                          @RequestParam(defaultValue = "20") int pageSize,
                                                          String keyword,String userId) {
        ArrayList<VcUserPageVO> vcUserPageVOS = new ArrayList<>();
        QueryWrapper<VcDepartmentOrder> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("is_deleted", 0);
        queryWrapper1.eq(StrUtil.isNotEmpty(userId),"user_id",userId);
        queryWrapper1.like(StrUtil.isNotEmpty(keyword), "user_name", keyword);
        queryWrapper1.groupBy("user_id");
        // and(...) wraps the null-or-empty test in parentheses, so its OR cannot loosen the
        // deleted, user and keyword conditions.
        queryWrapper1.and(q -> q.isNull("department_no").or().eq("department_no", ""));
        List<VcDepartmentOrder> vcDepartmentOrders = vcCouponService.getVcDepartmentOrderMapper().selectList(queryWrapper1);
        for (VcDepartmentOrder vdo : vcDepartmentOrders) {
            List<VcUserVO> vcUserVOS = new ArrayList<>();
            QueryWrapper<VcDepartmentOrder> queryWrapper = new QueryWrapper<>();
            // 不显示已逻辑删除数据
            queryWrapper.eq("vdo.is_deleted", 0);
            // 使用已支付的
            queryWrapper.eq("vdo.pay_status", "success");
            // 用户id
            queryWrapper.eq("vdo.user_id", vdo.getUserId());
            // 按优惠券id分组
            queryWrapper.groupBy("vdo.coupon_id");
            queryWrapper.groupBy("vdo.coupon_name");
            // 排序按照用户id 优惠券id
            queryWrapper.orderByAsc("vdo.user_id", "vdo.coupon_id");
            queryWrapper.and(q -> q.isNull("vdo.department_no").or().eq("vdo.department_no", ""));
            List<VcUserVO> list = vcCouponService.getVcDepartmentOrderMapper().vcUserPage(queryWrapper);

            // 赠送的个人优惠券
            QueryWrapper<VcPlateCoupon> queryWrapper2 = new QueryWrapper<>();
            queryWrapper2.eq("vp.is_deleted", 0);
            queryWrapper2.eq("vp.source", "gifting");
            queryWrapper2.eq("vp.status", "wait");
            queryWrapper2.and(q -> q.isNull("vp.department_no").or().eq("vp.department_no", ""));
            queryWrapper2.eq("vp.user_id", vdo.getUserId());
            queryWrapper2.groupBy("vp.coupon_id");
            queryWrapper2.groupBy("vp.coupon_name");
            // 排序按照用户id 优惠券id
            queryWrapper2.orderByAsc("vp.user_id", "vp.coupon_id");
            List<VcUserVO> giftingList  = vcPlateCouponService.getVcDepartmentOrderMapper().vccUserPage(queryWrapper2);

            // Each paid row takes the count of the first gifted row with the same coupon id and is
            // updated in place. For example, paid A=2 plus gifted A=1 gives A=3.
            for(VcUserVO vu : list){
                for(VcUserVO vuv : giftingList){
                    // 如果是同优惠券，直接求和，提前跳出循环
                    if(StrUtil.equals(vu.getCouponId(),vuv.getCouponId())){
                        vu.setCount(vu.getCount() + vuv.getCount());
                        break;
                    }
                }
                vcUserVOS.add(vu);
            }
            // 未与已支付优惠券合并的赠送优惠券，单独加入
            for(VcUserVO vuv : giftingList){
                boolean matched = false;
                for(VcUserVO vu : list){
                    if(StrUtil.equals(vu.getCouponId(),vuv.getCouponId())){
                        matched = true;
                        break;
                    }
                }
                if(!matched){
                    vcUserVOS.add(vuv);
                }
            }

            if(CollUtil.isNotEmpty(vcUserVOS)) {
                // Number and name come from the Redis user data keyed by user id, not from the
                // order row.
                RedisUser user = redisDataService.getUser(vdo.getUserId());
                VcUserPageVO userPageVO = new VcUserPageVO();
                userPageVO.setNo(user.getNo());
                userPageVO.setName(user.getName());
                ArrayList<CouponVO> couponVOS = new ArrayList<>();
                for (VcUserVO vdv : vcUserVOS) {
                    CouponVO couponVO = new CouponVO();
                    couponVO.setId(vdv.getCouponId());
                    couponVO.setName(vdv.getCouponName());
                    couponVO.setCount(vdv.getCount());
                    couponVOS.add(couponVO);
                    if (userPageVO.getSum() == null) {
                        userPageVO.setSum(0);
                    }
                    userPageVO.setSum(userPageVO.getSum() + couponVO.getCount());
                }
                userPageVO.setCoupons(couponVOS);
                vcUserPageVOS.add(userPageVO);
            }
        }

        // 组装分页
        List<VcUserPageVO> liststu = new ArrayList<>();
        // The paging is the same as the department report: the slice is [pageSize*(pageNum-1),
        // min(pageSize*pageNum, size)), or empty when the start is at or past size.
        int size = vcUserPageVOS.size();
        int pageStart = pageSize * (pageNum-1);
        int pageEnd = pageSize * pageNum;
        if(pageEnd+1 > size) {
            pageEnd = size;
        }
        if(size > pageStart) {
            liststu = vcUserPageVOS.subList(pageStart,pageEnd);
        }else {
            liststu = new ArrayList<>();
        }
        return ApiResp.respOK(liststu,size);
    }

}
