/*
 * Serves the manager endpoints for coupon types, granted ("gm") coupons and coupon draw
 * configurations. These cover paged lists, single lookup, save with validation, and soft deletes.
 * Draw configurations go through the draw mapper that the coupon service exposes. Both soft
 * deletes set is_deleted to 1 only where it is still 0, so deleting the same id a second time
 * matches no row and raises an ApiException.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcCouponDraw;
import com.velvavia.zaxy.pojos.dao.VcGmCoupon;
import com.velvavia.zaxy.pojos.dto.CouponDrawDTO;
import com.velvavia.zaxy.pojos.dto.CouponSaveDTO;
import com.velvavia.zaxy.pojos.vo.CouponDrawVO;
import com.velvavia.zaxy.service.VcCouponService;
import com.velvavia.zaxy.service.VcGmCouponService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/coupon")
@RoleAuthority(value = "type", group = "coupon")
public class MangerCouponController {

    @Resource VcCouponService   vcCouponService;
    @Resource VcGmCouponService vcGmCouponService;

    @GetMapping("/gm/list")
    @RoleIgnore
    public ApiResp<List<VcGmCoupon>> list(PageDTO dto, Integer status) {
        // Status is a condition only when given. The DTO's keyword is matched against remark,
        // coupon name, operator name and the sp user name.
        LambdaQueryWrapper<VcGmCoupon> queryWrapper = new TLambdaQueryWrapper<VcGmCoupon>()
                .eqNotEmpty(VcGmCoupon::getStatus,status)
                .likeColumns(dto, VcGmCoupon::getRemark, VcGmCoupon::getCouponName, VcGmCoupon::getOperateUserName, VcGmCoupon::getSpUserName)
                .eq(VcGmCoupon::getIsDeleted, 0).orderByDesc(VcGmCoupon::getCreateTime);
        Page<VcGmCoupon> page = vcGmCouponService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/list")
    @RoleIgnore
    public ApiResp<List<VcCoupon>> list(PageDTO dto) {
        // Returns non-deleted coupon types, newest first, with the keyword matched against name
        // and park_name.
        QueryWrapper<VcCoupon> queryWrapper = new QueryWrapper<VcCoupon>().eq("is_deleted", 0).orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "name", "park_name");
        Page<VcCoupon> page = vcCouponService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/one")
    public ApiResp<VcCoupon> one(@Valid IdDTO dto) {
        VcCoupon vcCoupon = vcCouponService.getById(dto.getId());
        return ApiResp.respOK(vcCoupon);
    }

    @PostMapping("/save")
    public ApiResp<String> edit(@RequestBody @Valid CouponSaveDTO dto) {
        // Valid days must be positive; 0 or less is rejected before anything is copied or saved.
        if (dto.getExpireDay() <= 0) {
            throw new ApiException("有效天数需要大于0");
        }
        VcCoupon vcCoupon = BeanUtil.copyProperties(dto, VcCoupon.class);
        // Both Validator checks throw when they fail, so a coupon with an unknown reduce range or
        // reduce type is never saved.
        Validator.validateTrue(StrUtil.equalsAny(dto.getReduceRange(), "all", "today"), "减免范围只能是all,today");
        Validator.validateTrue(StrUtil.equalsAny(dto.getReduceType(), "all", "money", "hour", "discount"), "减免方式只能是all,money,hour,discount");

        vcCouponService.saveOrUpdate(vcCoupon);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody IdDTO dto) {
        // The update reports false when no row matched, meaning the id does not exist or the
        // coupon is already deleted.
        boolean update = vcCouponService.update(new UpdateWrapper<VcCoupon>().set("is_deleted", 1).eq("id", dto.getId()).eq("is_deleted", 0));
        if (!update) {
            throw new ApiException("优惠券不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @GetMapping("/draw/list")
    public ApiResp<List<CouponDrawVO>> drawList(PageDTO dto) {
        // No page object is built from dto here; only its keyword matching is used, and the whole
        // list comes back.
        dto.setPageSize(-1L);
        // The vcd and vc prefixes must match the table aliases used by the listWithName query.
        QueryWrapper<VcCouponDraw> queryWrapper = new TQueryWrapper<VcCouponDraw>().eq("vcd.is_deleted", 0);
        dto.likeColumns(queryWrapper, "vcd.role_name", "vc.name");
        List<CouponDrawVO> drawList = vcCouponService.getVcCouponDrawMapper().listWithName(queryWrapper);
        return ApiResp.respOK(drawList);
    }

    @PostMapping("/draw/config")
    public ApiResp<String> drawConfig(@RequestBody @Valid CouponDrawDTO dto) {
        VcCouponDraw vcCouponDraw = BeanUtil.copyProperties(dto, VcCouponDraw.class);
        // An empty id inserts a new draw configuration; any other id updates that row by id.
        if (StrUtil.isEmpty(vcCouponDraw.getId())) {
            vcCouponService.getVcCouponDrawMapper().insert(vcCouponDraw);
        } else {
            vcCouponService.getVcCouponDrawMapper().updateById(vcCouponDraw);
        }
        return ApiResp.respOK("");
    }

    @PostMapping("/draw/del")
    public ApiResp<String> drawDel(@RequestBody IdDTO dto) {
        // With a null entity only the wrapper's set clause is applied. The count of changed rows
        // is 0 when the id is missing or already deleted.
        int update = vcCouponService.getVcCouponDrawMapper().update(null, new UpdateWrapper<VcCouponDraw>().set("is_deleted", 1).eq("id", dto.getId()).eq("is_deleted", 0));
        if (update == 0) {
            throw new ApiException("领取配置不存在或已删除");
        }
        return ApiResp.respOK("");
    }
}
