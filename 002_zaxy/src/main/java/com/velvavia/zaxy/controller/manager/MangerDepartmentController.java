/*
 * Serves the manager screens for departments: a filtered, paged list, a create-or-update that
 * fills the user fields from the cached user, a soft delete, and a coupon list for one department
 * number read through the order mapper. Deleting only sets is_deleted to 1, and the list filters
 * on is_deleted = 0, so deleted rows leave the page but stay in the table.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.VcDepartment;
import com.velvavia.zaxy.pojos.dto.DepartmentNoDTO;
import com.velvavia.zaxy.pojos.dto.DepartmentPageDTO;
import com.velvavia.zaxy.pojos.dto.DepartmentSaveDTO;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.service.VcDepartmentService;
import com.velvavia.zaxy.service.VcOrderService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/department")
@RoleAuthority(value = "department", group = "coupon")
public class MangerDepartmentController {
    @Resource
    VcDepartmentService vcDepartmentService;

    @Resource
    RedisDataService redisDataService;

    @Resource
    VcOrderService vcOrderService;

    @GetMapping("/page")
    public ApiResp<List<VcDepartment>> page(DepartmentPageDTO dto) {
        // Only rows not soft-deleted are listed; the department number becomes an exact match only
        // when it is non-empty, so a null or "" value lists every department.
        QueryWrapper<VcDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getDepartmentNo()), "department_no", dto.getDepartmentNo());
        // The DTO adds its keyword match over the department name and the user name columns.
        dto.likeColumns(queryWrapper, "department_name", "user_name");
        Page<VcDepartment> page = dto.pageObj();
        // The page object is filled in place by the service, which is why records and total are
        // read from it afterwards.
        vcDepartmentService.page(page, queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/save")
    public ApiResp<String> save(@RequestBody @Valid DepartmentSaveDTO dto) {
        // The user must exist in the cached data; otherwise the request fails before anything is
        // written.
        RedisUser user = redisDataService.getUser(dto.getUserId());
        if (user == null) {
            throw new ApiException("该用户不在系统中");
        }
        VcDepartment vcDepartment = BeanUtil.copyProperties(dto, VcDepartment.class);
        // User number and name are taken from the cached user, overwriting whatever the copy from
        // the DTO put there.
        vcDepartment.setUserNo(user.getNo());
        vcDepartment.setUserName(user.getName());
        vcDepartmentService.saveOrUpdate(vcDepartment);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Matching on is_deleted = 0 makes a repeated delete match no row: deleting id 5 twice
        // returns true, then false, and the second call throws.
        boolean update = vcDepartmentService.update(
                new UpdateWrapper<VcDepartment>()
                        .set("is_deleted", 1)
                        .eq("id", dto.getId())
                        .eq("is_deleted", 0)
        );
        if (!update) {
            throw new ApiException("商户不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @GetMapping("/coupon")
    public ApiResp<List<DepartmentCouponVO>> coupon(@Valid DepartmentNoDTO dto) {
        List<DepartmentCouponVO> couponList = vcOrderService.getBaseMapper().listByDepartmentNo(dto.getDepartmentNo(), "");
        return ApiResp.respOK(couponList);
    }

}
