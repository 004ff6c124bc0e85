/*
 * Serves the app-side coupon endpoints under /app/coupon. They cover purchased coupon lists,
 * assigning, drawing and deleting plate coupons, department head records, GM discount requests,
 * the wbsh SMS login and visitor coupon applications. Most list endpoints share one scoping rule:
 * a comma-separated departmentNo limits the query to those departments, and without it rows are
 * limited to records with no department that belong to the caller. Reads are built here as
 * MyBatis-Plus wrappers and run through the injected services or their mappers. Writes with
 * business rules go to service methods such as create, del and batchAudit. The caller is
 * identified by the TokenBean id, and RedisDataService supplies the user's number and name when a
 * record must store them.
 */
package com.velvavia.zaxy.controller.app;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcDepartment;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VcGmCoupon;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.CouponDelDTO;
import com.velvavia.zaxy.pojos.dto.CouponSpDTO;
import com.velvavia.zaxy.pojos.dto.CouponVisitorDto;
import com.velvavia.zaxy.pojos.dto.DepartmentDto;
import com.velvavia.zaxy.pojos.dto.DepartmentNoDTO;
import com.velvavia.zaxy.pojos.dto.DepartmentSaveDTO;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.dto.PlateDrawDTO;
import com.velvavia.zaxy.pojos.dto.PlateListDTO;
import com.velvavia.zaxy.pojos.dto.PlateUpdateNoDTO;
import com.velvavia.zaxy.pojos.dto.VcCouponVisitorVo;
import com.velvavia.zaxy.pojos.dto.VisitorAuditDto;
import com.velvavia.zaxy.pojos.dto.VisitorValidDto;
import com.velvavia.zaxy.pojos.dto.WbshSmsDTO;
import com.velvavia.zaxy.pojos.dto.couponGmAdd;
import com.velvavia.zaxy.pojos.vo.CommListVo;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.pojos.vo.coupon.CouponAvailableVO;
import com.velvavia.zaxy.pojos.vo.coupon.CouponOwnerVO;
import com.velvavia.zaxy.service.VcCouponService;
import com.velvavia.zaxy.service.VcCouponVisitorService;
import com.velvavia.zaxy.service.VcDepartmentService;
import com.velvavia.zaxy.service.VcGmCouponService;
import com.velvavia.zaxy.service.VcOrderService;
import com.velvavia.zaxy.service.VcPlateCouponService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints receive the caller as a TokenBean parameter; methods marked TokenIgnore are reached
 * without one and use only request data.
 */
@RestController
@RequestMapping("/app/coupon")
public class AppCouponController {

    @Resource
    VcCouponService vcCouponService;

    @Resource
    VcDepartmentService vcDepartmentService;

    @Resource
    VcOrderService vcOrderService;

    @Resource
    VcPlateCouponService vcPlateCouponService;

    @Resource
    private VcCouponVisitorService vcCouponVisitorService;

    /**
     * Turns a token id into the cached user whose number and name are stamped onto GM coupons and
     * department records.
     */
    @Resource
    RedisDataService redisDataService;

    /**
     * Holds the per-phone lock that rate-limits wbshSms.
     */
    @Resource
    TsCacheService tsCacheService;

    @Resource
    VcGmCouponService vcGmCouponService;

    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;

    @GetMapping("/list")
    public ApiResp<List<CommListVo>> page(String departmentNo, String keyword, TokenBean tokenBean) {
        // An empty list is the signal for personal scope below; for example "D1,D2" becomes two
        // department numbers for the IN clause.
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentNo)) {
           split = StrUtil.split(departmentNo, ",");
        }
        List<CommListVo> list = new ArrayList<>();
        QueryWrapper<VcDepartmentOrder> queryWrapper = new QueryWrapper<>();
        // The vdo and vc prefixes must match the table aliases used in the SQL of the mapper's
        // commList query, which joins orders to coupons.
        queryWrapper.eq("vdo.is_deleted", 0);
        queryWrapper.eq("vdo.pay_status", "success");
        queryWrapper.like(StrUtil.isNotEmpty(keyword), "vdo.coupon_name", keyword);
        // Grouping on coupon id, coupon name, park name and expire day gives one row per coupon
        // rather than one per paid order.
        queryWrapper.groupBy("vdo.coupon_id");
        queryWrapper.groupBy("vdo.coupon_name");
        queryWrapper.groupBy("vc.park_name");
        queryWrapper.groupBy("vc.expire_day");
        queryWrapper.orderByDesc("vdo.create_time");


        if (CollUtil.isNotEmpty(split)) {
            queryWrapper.in("vdo.department_no", split);
        } else {
            // Personal scope needs both conditions: orders with no department (null or empty
            // string) and orders placed by the caller.
            queryWrapper.and(q -> q
                    .isNull("vdo.department_no").or().eq("vdo.department_no", "")
            );
            queryWrapper.eq("vdo.user_id", tokenBean.getId());
        }
        // The list created above is replaced by the mapper result, so an empty query returns an
        // empty list rather than null.
        list = vcCouponService.getVcDepartmentOrderMapper().commList(queryWrapper);
        return ApiResp.respOK(list);
    }

    @GetMapping("/assign/page")
    public ApiResp<List<VcPlateCoupon>> assignPage(String departmentNo, TokenBean tokenBean, PlateListDTO dto) {
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentNo)) {
            split = StrUtil.split(departmentNo, ",");
        }
        QueryWrapper<VcPlateCoupon> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // Each optional filter is added only when its DTO field is non-empty, so an empty
        // PlateListDTO leaves only the deleted flag, ordering and department scope.
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getPlateNo()), "plate_no", dto.getPlateNo());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getUserName()), "user_name", dto.getUserName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getOperateUserName()), "operate_user_name", dto.getOperateUserName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getCouponId()), "coupon_id", dto.getCouponId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getSource()), "source", dto.getSource());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getStatus()), "status", dto.getStatus());
        queryWrapper.orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "department_name", "coupon_name", "plate_no");
        if (CollUtil.isNotEmpty(split)) {
            queryWrapper.in("department_no", split);
        } else {
            // Without departments, the source picks whose records are shown: gifting matches the
            // receiving user_id, user matches operate_user_id; any other source value adds only
            // the empty-department condition.
            if ("gifting".equals(dto.getSource())) {
                queryWrapper.eq("user_id", tokenBean.getId());
            }
            if ("user".equals(dto.getSource())) {
                queryWrapper.eq("operate_user_id", tokenBean.getId());
            }
            queryWrapper.and(q -> q
                    .isNull("department_no").or().eq("department_no", "")
            );
        }
        // Paging comes from the DTO's pageObj; the response carries the current page's records
        // plus the total row count.
        Page<VcPlateCoupon> page = vcPlateCouponService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/assign")
    public ApiResp<String> assign(@RequestBody @Valid PlateAssignDTO dto, TokenBean tokenBean) {
        String s = null;
        // The presence of a department number picks the creation mode passed to the service:
        // "department" or "user".
        if (StrUtil.isNotEmpty(dto.getDepartmentNo())) {
            s = vcPlateCouponService.create(dto, "department", tokenBean);
        } else {
            s = vcPlateCouponService.create(dto, "user", tokenBean);
        }
        return ApiResp.respOK(s);
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody @Valid CouponDelDTO dto, TokenBean tokenBean) {
        vcPlateCouponService.del(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @PostMapping("/update/no")
    public ApiResp<String> plateUpdateNo(@RequestBody @Valid PlateUpdateNoDTO dto, TokenBean tokenBean) {
        vcPlateCouponService.plateUpdateNo(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @GetMapping("/coupon/list")
    public ApiResp<List<VcCoupon>> couponList(String departmentNo, Integer isWbshSell) {
        LambdaQueryWrapper<VcCoupon> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(VcCoupon::getIsDeleted, 0);
        wrapper.orderByDesc(VcCoupon::getCreateTime);

        // The branches are exclusive and checked in order, so isWbshSell=1 wins even when
        // departmentNo is also given; ObjectUtil.isNotEmpty guards against a null Integer before
        // the comparison.
        if (ObjectUtil.isNotEmpty(isWbshSell) && isWbshSell==1){
            wrapper.eq(VcCoupon::getIsWbshSell, 1);
        }else if (StrUtil.isNotEmpty(departmentNo)) {
            // A department caller sees coupons flagged is_allow_sell, and a caller with no
            // department sees those flagged is_allow_sell_user.
            wrapper.eq(VcCoupon::getIsAllowSell, 1);
        } else {
            wrapper.eq(VcCoupon::getIsAllowSellUser, 1);
        }
        return  ApiResp.respOK(vcCouponService.list(wrapper));
    }

    @GetMapping("/coupon/gm/list")
    @RoleIgnore
    public ApiResp<List<VcGmCoupon>> couponGmList(PageDTO dto, String departmentNo, TokenBean tokenBean, Integer status) {
        RedisUser user = redisDataService.getUser(tokenBean.getId());
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentNo)) {
            split = StrUtil.split(departmentNo, ",");
        }
        // The status filter is added only when a status was passed; the remark, coupon name,
        // operator name and approver name columns go to likeColumns with the page DTO.
        LambdaQueryWrapper<VcGmCoupon> queryWrapper = new TLambdaQueryWrapper<VcGmCoupon>()
                .eqNotEmpty(VcGmCoupon::getStatus, status)
                .likeColumns(dto, VcGmCoupon::getRemark, VcGmCoupon::getCouponName, VcGmCoupon::getOperateUserName, VcGmCoupon::getSpUserName)
                .eq(VcGmCoupon::getIsDeleted, 0)
                .orderByDesc(VcGmCoupon::getCreateTime);

        if (CollUtil.isNotEmpty(split)) {
            queryWrapper.in(VcGmCoupon::getDepartmentNo, split);
        } else {
            // Personal scope here matches the operator's user number taken from the cached user,
            // not the raw token id.
            queryWrapper.eq(VcGmCoupon::getOperateUserNo, user.getNo());
            queryWrapper.and(query -> query
                    .isNull(VcGmCoupon::getDepartmentNo).or()
                    .eq(VcGmCoupon::getDepartmentNo, ""));
        }

        Page<VcGmCoupon> page = vcGmCouponService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/coupon/enum/list")
    @RoleIgnore
    public ApiResp<List<CoreConfigEnum>> CoreConfigEnum() {
        // Returns every non-deleted config enum row of type "zk", with no paging.
        List<CoreConfigEnum> list = coreConfigEnumMapper.selectList(new TLambdaQueryWrapper<CoreConfigEnum>()
                .eq(CoreConfigEnum::getIsDeleted, 0)
                .eq(CoreConfigEnum::getType, "zk"));
        return ApiResp.respOK(list);
    }

    @PostMapping("/coupon/gm/add")
    public ApiResp<String> couponGmAdd(@RequestBody @Valid couponGmAdd dto, TokenBean tokenBean) {
        RedisUser user = redisDataService.getUser(tokenBean.getId());
        // Copies the request fields, then sets the operator number and name from the cached user
        // so the client cannot supply them.
        VcGmCoupon vcGmCoupon = BeanUtil.copyProperties(dto, VcGmCoupon.class);
        vcGmCoupon.setOperateUserNo(user.getNo());
        vcGmCoupon.setOperateUserName(user.getName());
        vcGmCouponService.save(vcGmCoupon);
        return ApiResp.respOK("");
    }

    @PostMapping("/coupon/sp")
    public ApiResp<String> couponSp(@RequestBody @Valid CouponSpDTO dto, TokenBean tokenBean) {
        RedisUser user = redisDataService.getUser(tokenBean.getId());
        // Updates the GM coupon matched by id, recording the cached user as approver along with
        // the remark, zk value and status from the request.
        vcGmCouponService.update(new UpdateWrapper<VcGmCoupon>()
                .eq("id", dto.getId())
                .set("sp_user_no", user.getNo())
                .set("sp_user_name", user.getName())
                .set("remark", dto.getRemark())
                .set("zk", dto.getZk())
                .set("status", dto.getStatus()));

        return ApiResp.respOK("");
    }

    @GetMapping("get_buy_record")
    public ApiResp<List<VcDepartmentOrder>> getBuyRecord(PageDTO dto, String departmentNo, TokenBean tokenBean) {
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentNo)) {
            split = StrUtil.split(departmentNo, ",");
        }

        // Same scoping as /list, but it returns individual paid orders page by page instead of
        // grouping them per coupon.
        LambdaQueryWrapper<VcDepartmentOrder> lambdaQueryWrapper = new TLambdaQueryWrapper<VcDepartmentOrder>()
                .likeColumns(dto, VcDepartmentOrder::getDepartmentName, VcDepartmentOrder::getCouponName);

        lambdaQueryWrapper.eq(VcDepartmentOrder::getIsDeleted, 0);
        lambdaQueryWrapper.eq(VcDepartmentOrder::getPayStatus, "success");

        if (CollUtil.isNotEmpty(split)) {
            lambdaQueryWrapper.in(VcDepartmentOrder::getDepartmentNo, split);
        } else {
            lambdaQueryWrapper.eq(VcDepartmentOrder::getUserId, tokenBean.getId());
            lambdaQueryWrapper.and(query -> query
                    .isNull(VcDepartmentOrder::getDepartmentNo).or()
                    .eq(VcDepartmentOrder::getDepartmentNo, ""));
        }
        // Sorts on the create time column that VcDepartmentOrder inherits from DaoBase.
        lambdaQueryWrapper.orderByDesc(DaoBase::getCreateTime);

        Page<VcDepartmentOrder> vcDepartmentOrders = vcCouponService.getVcDepartmentOrderMapper().selectPage(dto.pageObj(), lambdaQueryWrapper);
        return ApiResp.respOK(vcDepartmentOrders.getRecords(), vcDepartmentOrders.getTotal());
    }

    @GetMapping("/owner")
    public ApiResp<CouponOwnerVO> owner(TokenBean tokenBean) {
        redisDataService.getUser(tokenBean.getId());
        CouponOwnerVO vo = new CouponOwnerVO();
        // The mapper returns the caller's coupons with a remaining count; the null argument is
        // passed on as is.
        List<DepartmentCouponVO> availableVOList = vcOrderService.getBaseMapper().listByUserNo(tokenBean.getId(), null);
        QueryWrapper<VcPlateCoupon> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("is_deleted", 0);
        queryWrapper1.eq("source", "gifting");
        queryWrapper1.eq("status", "wait");
        // Only gifted plate coupons still in status wait and attached to no department count
        // toward the caller's personal total.
        queryWrapper1.and(q -> q
                .isNull("department_no").or().eq("department_no", "")
        );
        queryWrapper1.eq("user_id", tokenBean.getId());
        List<VcPlateCoupon> giftingList = vcPlateCouponService.list(queryWrapper1);

        // Personal total = waiting gifts + sum of countRemain; for example 2 waiting gifts and
        // remaining counts 3 and 5 give 10.
        vo.setPersonNotUsed(giftingList.size());
        availableVOList.forEach(it -> {
            vo.setPersonNotUsed(vo.getPersonNotUsed() + it.getCountRemain());
        });
        QueryWrapper<VcDepartment> eq = new QueryWrapper<VcDepartment>()
                .eq("is_deleted", 0)
                .and(it -> it.eq("user_id", tokenBean.getId()).or().eq("phone", tokenBean.getId()).or().eq("id", tokenBean.getId()));
        // Grouping by department_no keeps a department that matches several rows from being
        // counted more than once below.
        eq.groupBy("department_no");
        List<VcDepartment> list = vcDepartmentService.list(eq);
        vo.setDepartments(list);
        if (CollUtil.isNotEmpty(list)) {
            // AtomicInteger serves as a mutable counter that the forEach lambda can update, since
            // a local int cannot be reassigned inside it.
            AtomicInteger count = new AtomicInteger();
            for (VcDepartment vcDepartment : list) {
                List<DepartmentCouponVO> voList = vcOrderService.getBaseMapper().listByDepartmentNo(vcDepartment.getDepartmentNo(), "");
                voList.forEach(it -> {
                    count.set(count.get() + it.getCountRemain());
                });
            }
            vo.setDepartmentNotUsed(count.get());
        }
        // departmentNotUsed stays null when the caller has no departments, and both totals are
        // reset to 0 when null or negative, so the client never sees either.
        if (vo.getPersonNotUsed() == null || vo.getPersonNotUsed() < 0) {
            vo.setPersonNotUsed(0);
        }
        if (vo.getDepartmentNotUsed() == null || vo.getDepartmentNotUsed() < 0) {
            vo.setDepartmentNotUsed(0);
        }
        return ApiResp.respOK(vo);
    }

    @GetMapping("/user/department")
    public ApiResp<List<VcDepartment>> page(TokenBean tokenBean) {
        QueryWrapper<VcDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // Matches departments where the caller's token id is the user_id or the phone, limited to
        // user_type 0 rows.
        queryWrapper.and(q -> q
                .eq("user_id", tokenBean.getId()).or().eq("phone", tokenBean.getId())
        );
        queryWrapper.orderByDesc("create_time");
        queryWrapper.eq("user_type", 0);
        return ApiResp.respOK(vcDepartmentService.list(queryWrapper));
    }

    @GetMapping("/user/department/user")
    public ApiResp<List<VcDepartment>> page(PageDTO dto, String departmentNo) {
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentNo)) {
          split = StrUtil.split(departmentNo, ",");
        }
        QueryWrapper<VcDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // The IN condition is applied only for a non-empty list, so with no departmentNo this
        // pages every non-deleted user_type 1 record.
        queryWrapper.in(CollUtil.isNotEmpty(split), "department_no", split);
        queryWrapper.eq("user_type", 1);
        queryWrapper.orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "department_name", "user_name");
        Page<VcDepartment> page = vcDepartmentService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/fzr/edit")
    public ApiResp<String> save(@RequestBody @Valid DepartmentSaveDTO dto) {
        // The target user must exist in the cache; otherwise an ApiException is thrown before
        // anything is written.
        RedisUser user = redisDataService.getUser(dto.getUserId());
        if (user == null) {
            throw new ApiException("该用户不在系统中");
        }
        VcDepartment vcDepartment = BeanUtil.copyProperties(dto, VcDepartment.class);
        vcDepartment.setUserNo(user.getNo());
        vcDepartment.setUserName(user.getName());
        // MyBatis-Plus saveOrUpdate inserts when the copied record has no id and otherwise updates
        // the row with that id, or inserts if none is found.
        vcDepartmentService.saveOrUpdate(vcDepartment);
        return ApiResp.respOK("");
    }

    @PostMapping("/fzr/del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Soft delete: the is_deleted = 0 condition makes a second call on the same id match no
        // row, so update returns false and the exception is thrown.
        boolean update = vcDepartmentService.update(new UpdateWrapper<VcDepartment>()
                .set("is_deleted", 1)
                .eq("id", dto.getId())
                .eq("is_deleted", 0));
        if (!update) {
            throw new ApiException("商户不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @PostMapping("/draw")
    public ApiResp<String> draw(@RequestBody @Valid PlateDrawDTO dto, TokenBean tokenBean) {
        // A draw reuses the assignment path: the draw request is copied into a PlateAssignDTO and
        // created in "draw" mode.
        PlateAssignDTO dto1 = BeanUtil.copyProperties(dto, PlateAssignDTO.class);
        String draw = vcPlateCouponService.create(dto1, "draw", tokenBean);
        return ApiResp.respOK(draw);
    }

    @GetMapping("/draw/coupon")
    public ApiResp<List<CouponAvailableVO>> drawCoupon(TokenBean tokenBean) {
        // The whole TokenBean is passed to the mapper to list the coupons this caller can still
        // draw.
        List<CouponAvailableVO> aliableVOS = vcCouponService.getVcCouponDrawMapper().listAvailable(tokenBean);
        return ApiResp.respOK(aliableVOS);
    }

    @GetMapping("/draw/page")
    public ApiResp<List<VcPlateCoupon>> drawPage(PageDTO dto, TokenBean tokenBean) {
        QueryWrapper<VcPlateCoupon> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("user_id", tokenBean.getId());
        queryWrapper.eq("source", "draw");
        queryWrapper.orderByDesc("create_time");
        // The service fills this page object in place, so records and total are read from it
        // rather than from the returned value.
        Page<VcPlateCoupon> page = dto.pageObj();
        vcPlateCouponService.page(page, queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/assign/coupon")
    public ApiResp<List<DepartmentCouponVO>> coupon(@Valid DepartmentNoDTO dto) {
        // Lists the department's coupons with remaining counts, as in the department total of
        // /owner, with the same empty second argument.
        List<DepartmentCouponVO> couponList = vcOrderService.getBaseMapper().listByDepartmentNo(dto.getDepartmentNo(), "");
        return ApiResp.respOK(couponList);
    }

    @PostMapping("/wbsh/sms")
    @TokenIgnore
    public ApiResp<String> wbshSms(@RequestBody @Valid WbshSmsDTO dto) {
        // one SMS per phone number every 60 seconds
        String s = tsCacheService.get(dto.getPhoneNum());
        // Any cached value for the phone number means an SMS went out within the lock period, so
        // the request is rejected.
        if (ObjectUtil.isNotEmpty(s)) {
            throw new ApiException("操作过于频繁，请60秒钟之后再试");
        }
        vcCouponService.sendMsg(dto.getPhoneNum());
        // The lock is stored only after sendMsg returns, so if sending throws, no lock is set and
        // the number can retry at once.
        tsCacheService.put(dto.getPhoneNum(), "LOCK", 60L);
        return ApiResp.respOK("");
    }

    @PostMapping("/wbsh/login")
    @TokenIgnore
    public ApiResp<String> wbshLogin(@RequestBody DepartmentDto dto) {
        // Passes the phone and code to the service and returns its token; this body is not marked
        // @Valid, so no bean validation runs on it.
        String token = vcCouponService.wbshLogin(dto.getPhone(), dto.getCode());
        return ApiResp.respOK(token);
    }

    @PostMapping("apply_coupon_visitor")
    @TokenIgnore
    public ApiResp<String> applyCouponVisitor(@RequestBody CouponVisitorDto couponVisitorDto) {
        boolean result = vcCouponVisitorService.applyCouponVisitor(couponVisitorDto);
        // Both outcomes are returned as success responses, so a failed application differs from an
        // accepted one only by its message text.
        return result ? ApiResp.respOK("申请已经提交,等待审核!") : ApiResp.respOK("申请出现异常!");
    }

    @TokenIgnore
    @GetMapping("get_coupon_visitor_list")
    public ApiResp<List<VcCouponVisitorVo>> getCouponVisitorList(String phone, String carNo) {
        // Reachable without a token and filtered only by the given phone and plate number.
        List<VcCouponVisitorVo> list = vcCouponVisitorService.getCouponVisitorList(phone, carNo);
        return ApiResp.respOK(list);
    }

    @PostMapping("batch_audit")
    public ApiResp<String> batchAudit(@Valid @RequestBody VisitorAuditDto visitorAuditDto, TokenBean tokenBean) {
        Integer count = vcCouponVisitorService.batchAudit(visitorAuditDto, tokenBean);
        // Reports the number of visitor records the service changed, as text appended to the
        // message.
        return ApiResp.respOK("受影响的条数:" + count);
    }

    @GetMapping("get_coupon_visitor_list_manager")
    public ApiResp<List<VcCouponVisitorVo>> getCouponVisitorListManager(@Valid VisitorValidDto visitorValidDto, TokenBean tokenBean) {
        // The caller's role id is passed to the service with the filters, and the result comes
        // back as a page with its total.
        Page<VcCouponVisitorVo> list = vcCouponVisitorService.getCouponVisitorList(visitorValidDto, tokenBean.getRoleId());
        return ApiResp.respOK(list.getRecords(), list.getTotal());
    }

    @GetMapping("visitor/department/list")
    @TokenIgnore
    public ApiResp<List<VcDepartment>> visitorDepartment() {
        // Reachable without a token, so visitors can choose a department before applying.
        List<VcDepartment> list = vcDepartmentService.getBaseMapper().visitorDepartment();
        return ApiResp.respOK(list);
    }
}
