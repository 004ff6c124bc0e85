/*
 * Exposes two coupon-activity endpoints for the app. getOne loads a non-deleted activity by id and
 * fails if it is missing. It then joins the activity with its coupon, so the response carries both
 * activity fields (name, times, counts, department) and coupon fields (park and vehicle type
 * names). assign passes a plate assignment to the plate-coupon service, tagged with the source
 * "activity".
 */
package com.velvavia.zaxy.controller.app;

import cn.hutool.core.lang.Validator;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.vo.ActivityGetOneVo;
import com.velvavia.zaxy.service.VcCouponActivityService;
import com.velvavia.zaxy.service.VcPlateCouponService;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/coupon/activity")
public class AppVcCouponActivity {
    @Resource
    VcCouponActivityService vcCouponActivityService;

    @Resource
    VcPlateCouponService vcPlateCouponService;

    /**
     * 获取一条数据
     */
    @GetMapping("get/one")
    @TokenIgnore
    public ApiResp<ActivityGetOneVo> getOne(@Valid IdDTO dto) {
        ActivityGetOneVo activityGetOneVo = new ActivityGetOneVo();
        // The query matches both the id and is_deleted = 0, so a soft-deleted activity is treated
        // the same as an unknown id.
        VcCouponActivity couponActivity = vcCouponActivityService.getOne(
                new TLambdaQueryWrapper<VcCouponActivity>()
                        .eq(VcCouponActivity::getIsDeleted, 0)
                        .eq(VcCouponActivity::getId, dto.getId())
        );
        // Throws with the message when no activity matched, which ends the request before the
        // coupon lookup.
        Validator.validateNotNull(couponActivity, "活动不存在");
        // The coupon is fetched by the activity's couponId, through the plate-coupon service's
        // coupon service. Only its park and vehicle type names are copied below.
        VcCoupon vcCoupon = vcPlateCouponService.getVcCouponService().getById(couponActivity.getCouponId());

        activityGetOneVo.setId(couponActivity.getId());
        activityGetOneVo.setCouponName(couponActivity.getCouponName());
        activityGetOneVo.setCouponId(couponActivity.getCouponId());
        activityGetOneVo.setStartTime(couponActivity.getStartTime());
        activityGetOneVo.setEndTime(couponActivity.getEndTime());
        activityGetOneVo.setParkName(vcCoupon.getParkName());
        activityGetOneVo.setVehicleTypeName(vcCoupon.getVehicleTypeName());
        // Both count and countRemain are copied, so the client can show how many coupons are left
        // out of the total.
        activityGetOneVo.setCount(couponActivity.getCount());
        activityGetOneVo.setCountRemain(couponActivity.getCountRemain());
        activityGetOneVo.setDepartmentName(couponActivity.getDepartmentName());
        activityGetOneVo.setDepartmentNo(couponActivity.getDepartmentNo());

        return ApiResp.respOK(activityGetOneVo);
    }

    @PostMapping("/assign")
    @TokenIgnore
    public ApiResp<String> assign(@RequestBody @Valid PlateAssignDTO dto, TokenBean tokenBean) {
        // The literal "activity" passed to create marks where the assignment came from. The
        // returned string is sent back unchanged.
        String s = vcPlateCouponService.create(dto, "activity", tokenBean);
        return ApiResp.respOK(s);
    }
}
