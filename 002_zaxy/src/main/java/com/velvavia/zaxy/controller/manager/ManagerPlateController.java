/*
 * Serves the manager screens for coupons assigned to plates: a filtered page list, changing a
 * plate number, marking a plate as waiting for a number change, assigning plates and redeeming a
 * coupon. All but redeeming are passed to VcPlateCouponService. Redeeming is one conditional
 * update, so a coupon can move from wait to used only once.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.dto.PlateListDTO;
import com.velvavia.zaxy.pojos.dto.PlateUpdateNoDTO;
import com.velvavia.zaxy.pojos.dto.PlateUsedDTO;
import com.velvavia.zaxy.service.VcPlateCouponService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 券分配车辆信息 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/manager/plate")
@RoleAuthority(value = "plate", group = "coupon")
public class ManagerPlateController {

    /**
     * Handles the page query, plate changes, assignment and the conditional update that redeems a
     * coupon.
     */
    @Resource
    VcPlateCouponService vcPlateCouponService;

    /**
     * 分配车牌记录
     *
     * @param dto
     * @return
     */
    @GetMapping(value = "/list")
    public ApiResp<List<VcPlateCoupon>> list(PlateListDTO dto) {
        // Only rows with is_deleted = 0 are listed. Each other filter is an exact match, added
        // only when its value is not empty, and the newest rows come first.
        QueryWrapper<VcPlateCoupon> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getPlateNo()), "plate_no", dto.getPlateNo());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getUserName()), "user_name", dto.getUserName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getOperateUserName()), "operate_user_name", dto.getOperateUserName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getCouponId()), "coupon_id", dto.getCouponId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getSource()), "source", dto.getSource());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getStatus()), "status", dto.getStatus());
        queryWrapper.orderByDesc("create_time");
        // The page object comes from the dto, and the service fills it in place before records and
        // total are read from it.
        Page<VcPlateCoupon> page = dto.pageObj();
        vcPlateCouponService.page(page, queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 车牌修改
     *
     * @param dto
     * @return
     */
    @PostMapping(value = "/update/no")
    public ApiResp<String> plateUpdateNo(@RequestBody @Valid PlateUpdateNoDTO dto, TokenBean tokenBean) {
        vcPlateCouponService.plateUpdateNo(dto, tokenBean);
        return ApiResp.respOK("");
    }

    /**
     * 待修改车牌
     * @param dto
     * @param fal
     * @param tokenBean
     * @return
     */
    @GetMapping(value = "/wait/update/no")
    public ApiResp<String> plateWaitUpdateNo(@Valid IdDTO dto, Boolean fal, TokenBean tokenBean) {
        // The id and the fal flag are passed on as given; how fal changes the result is decided in
        // the service.
        vcPlateCouponService.plateWaitUpdateNo(dto.getId(), fal, tokenBean);
        return ApiResp.respOK("");
    }

    /**
     * 车牌分配
     *
     * @param dto
     * @return
     */
    @PostMapping(value = "/assign")
    public ApiResp<String> assign(@RequestBody @Valid PlateAssignDTO dto, TokenBean tokenBean) {
        // The "department" source is fixed here, so every assignment made through this endpoint
        // carries that source.
        vcPlateCouponService.create(dto, "department", tokenBean);
        return ApiResp.respOK("");
    }

    /**
     * 车牌核销
     *
     * @param dto
     * @return
     */
    @PostMapping(value = "/use")
    public ApiResp<String> use(@RequestBody @Valid PlateUsedDTO dto) {
        // If no used time is sent, the current time is used.
        dto.setUsedTime(dto.getUsedTime() == null ? DateUtil.date() : dto.getUsedTime());
        // The status check sits inside the UPDATE. A row already used, or an unknown plateId,
        // matches no row, so there is no separate read that could race with the write. For
        // example, a second redeem call for the same coupon updates 0 rows and returns false.
        boolean update = vcPlateCouponService.update(new UpdateWrapper<VcPlateCoupon>()
                .set("status", "used")
                .set("used_time", dto.getUsedTime())
                .set("used_park", dto.getUsedPark())
                .set("update_time", DateUtil.date())
                .eq("id", dto.getPlateId())
                .eq("status", "wait"));
        // A false result covers both a missing record and one that is no longer in wait status.
        if (!update) {
            throw new ApiException("记录不存在或已删除");
        }
        return ApiResp.respOK("");
    }
}
