/*
 * REST endpoints under /comm that keep one vehicle plate consistent across stored tables, issue
 * login tokens, maintain monthly-rental records and serve lookup lists and redirects. The
 * plate-change endpoints each take an UpdatePlateNoDTO with the old and new plate and update one
 * table family: the stored-value card and its orders, monthly records, plate coupons, visitor
 * coupons and in-yard charge rows. No endpoint calls another, so a full rename needs each of them
 * called. The login endpoints build a TokenBean from a Redis user or a card row and return its
 * token string. Beyond the injected services and mappers, the controller keeps no state.
 */
package com.velvavia.zaxy.controller.comm;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.IdName;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.VcCouponVisitorMapper;
import com.velvavia.zaxy.mapper.VfVehicleCzkMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.mapper.VpOrderMapper;
import com.velvavia.zaxy.mapper.VpVehicleChargeMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcCouponVisitor;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VfVehicleCzk;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.dto.CzkLoginDTO;
import com.velvavia.zaxy.pojos.dto.EditMonthlyDTO;
import com.velvavia.zaxy.pojos.dto.NoOrderDTO;
import com.velvavia.zaxy.pojos.dto.UpdatePlateNoDTO;
import com.velvavia.zaxy.pojos.dto.XybLoginDTO;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.pojos.vo.VehicleLoginVo;
import com.velvavia.zaxy.pojos.vo.coupon.PlateNoCouponVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;
import com.velvavia.zaxy.service.VcCouponService;
import com.velvavia.zaxy.service.VcDepartmentService;
import com.velvavia.zaxy.service.VcPlateCouponService;
import com.velvavia.zaxy.service.VfParkService;
import com.velvavia.zaxy.service.VfVehicleCzkService;
import com.velvavia.zaxy.service.VpMonthlyService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/comm")
public class CommController {
    /**
     * Used only by xybLogin, where it checks the submitted secret key against the stored password.
     */
    @Resource
    EncryptConfig encryptConfig;
    @Resource
    VfParkService vfParkService;

    @Resource
    VcCouponService vcCouponService;
    @Resource
    VcDepartmentService vcDepartmentService;
    @Resource
    VcPlateCouponService vcPlateCouponService;
    @Resource
    VpMonthlyService vpMonthlyService;

    /**
     * Builds the redirect targets for the months and months_record endpoints.
     */
    @Resource
    GlobalConfig globalConfig;

    /**
     * Besides row updates, this mapper supplies the custom lookups getGdcInfo, selectUser and
     * noOrder used by the login, expiry and order endpoints.
     */
    @Resource
    VpMonthlyRecordMapper vpMonthlyRecordMapper;

    @Resource
    VfVehicleCzkMapper vfVehicleCzkMapper;
    @Resource
    VpVehicleChargeMapper vpVehicleChargeMapper;

    @Resource
    VpOrderMapper vpOrderMapper;

    /**
     * Also provides xybLogin, which returns the stored password for an access key, or null when
     * the key is unknown.
     */
    @Resource
    VcCouponVisitorMapper vcCouponVisitorMapper;

    /**
     * Resolves a user by id to get the id, role id and name that go into a token.
     */
    @Resource
    RedisDataService redisDataService;
    @Resource
    VfVehicleCzkService vfVehicleCzkService;


    /**
     * 修改车牌号
     *
     * @param dto
     * @return
     */
    @PostMapping("/czk/update")
    public ApiResp<String> czkUpdate(@RequestBody @Valid UpdatePlateNoDTO dto) {
        // Takes at most one non-deleted card with the old plate because of "limit 1". If none is
        // found, the card step is skipped, but the order subjects below are still renamed.
        VfVehicleCzk vfVehicleCzk = vfVehicleCzkMapper.selectOne(new TLambdaQueryWrapper<VfVehicleCzk>().eq(VfVehicleCzk::getIsDeleted, 0).eq(VfVehicleCzk::getPlateNo, dto.getOldPlateNo()).last("limit 1"));
        if (ObjectUtil.isNotEmpty(vfVehicleCzk)) {
            vfVehicleCzk.setPlateNo(dto.getPlateNo());
            vfVehicleCzkMapper.updateById(vfVehicleCzk);
        }
        //充值订单
        LambdaQueryWrapper<VpOrder> queryWrapper = new TLambdaQueryWrapper<VpOrder>().like(VpOrder::getSubject, dto.getOldPlateNo()).eq(VpOrder::getIsDeleted, 0).eq(VpOrder::getDetails, "储值卡充值").eq(VpOrder::getSource, "储值卡").orderByDesc(VpOrder::getCreateTime);
        //停车费
        LambdaQueryWrapper<VpOrder> queryWrapper1 = new TLambdaQueryWrapper<VpOrder>().like(VpOrder::getSubject, dto.getOldPlateNo()).eq(VpOrder::getIsDeleted, 0).eq(VpOrder::getPayType, "czk").eq(VpOrder::getSource, "停车费").ne(VpOrder::getDetails, "储值卡充值").orderByDesc(VpOrder::getCreateTime);
        //退款
        LambdaQueryWrapper<VpOrder> queryWrapper2 = new TLambdaQueryWrapper<VpOrder>().like(VpOrder::getSubject, dto.getOldPlateNo()).eq(VpOrder::getIsDeleted, 0).eq(VpOrder::getPayType, "xxtk").eq(VpOrder::getSource, "储值卡").eq(VpOrder::getDetails, "储值卡退款").orderByDesc(VpOrder::getCreateTime);

        // The three order groups are matched with like on subject, so any subject that contains
        // the old plate as a substring is selected. Their details and source conditions do not
        // overlap, so no order appears in two lists.
        List<VpOrder> cz = vpOrderMapper.selectList(queryWrapper);
        List<VpOrder> xf = vpOrderMapper.selectList(queryWrapper1);
        List<VpOrder> tk = vpOrderMapper.selectList(queryWrapper2);
        // StrUtil.replace swaps every occurrence of the old plate in the subject. Each order is
        // then written back by id, one update per row.
        if (CollUtil.isNotEmpty(cz)) {
            for (VpOrder vo : cz) {
                vo.setSubject(StrUtil.replace(vo.getSubject(), dto.getOldPlateNo(), dto.getPlateNo()));
                vpOrderMapper.updateById(vo);

            }
        }
        if (CollUtil.isNotEmpty(xf)) {
            for (VpOrder vo : xf) {
                vo.setSubject(StrUtil.replace(vo.getSubject(), dto.getOldPlateNo(), dto.getPlateNo()));
                vpOrderMapper.updateById(vo);

            }
        }
        if (CollUtil.isNotEmpty(tk)) {
            for (VpOrder vo : tk) {
                vo.setSubject(StrUtil.replace(vo.getSubject(), dto.getOldPlateNo(), dto.getPlateNo()));
                vpOrderMapper.updateById(vo);

            }
        }

        // Returns an empty success payload whether or not any card or order matched.
        return ApiResp.respOK("");
    }

    @PostMapping("/monthly/update")
    public ApiResp<String> monthlyUpdate(@RequestBody @Valid UpdatePlateNoDTO dto) {
        // Every non-deleted monthly record whose plate equals the old plate exactly is renamed and
        // updated row by row.
        List<VpMonthlyRecord> vpMonthlyRecord = vpMonthlyRecordMapper.selectList(new TLambdaQueryWrapper<VpMonthlyRecord>().eq(VpMonthlyRecord::getIsDeleted, 0).eq(VpMonthlyRecord::getPlateNo, dto.getOldPlateNo()));
        if (CollUtil.isNotEmpty(vpMonthlyRecord)) {
            for (VpMonthlyRecord vr : vpMonthlyRecord) {
                vr.setPlateNo(dto.getPlateNo());
                vpMonthlyRecordMapper.updateById(vr);

            }
        }
        return ApiResp.respOK("");
    }

    @PostMapping("/plate/coupon/update")
    public ApiResp<String> plateCouponUpdate(@RequestBody @Valid UpdatePlateNoDTO dto) {
        // Matching coupons are collected first and then written in one batch update by id, instead
        // of one update per row.
        ArrayList<VcPlateCoupon> vcPlateCoupons = new ArrayList<>();
        List<VcPlateCoupon> list = vcPlateCouponService.list(new TLambdaQueryWrapper<VcPlateCoupon>().eq(VcPlateCoupon::getIsDeleted, 0).eq(VcPlateCoupon::getPlateNo, dto.getOldPlateNo()));
        if (CollUtil.isNotEmpty(list)) {
            for (VcPlateCoupon vp : list) {
                vp.setPlateNo(dto.getPlateNo());
                vcPlateCoupons.add(vp);

            }
        }
        vcPlateCouponService.updateBatchById(vcPlateCoupons);
        return ApiResp.respOK("");
    }

    @PostMapping("/visit/coupon/update")
    public ApiResp<String> visitCouponUpdate(@RequestBody @Valid UpdatePlateNoDTO dto) {
        // Visitor coupons keep the plate in carNo, so both the match and the update use that
        // field.
        List<VcCouponVisitor> list = vcCouponVisitorMapper.selectList(new TLambdaQueryWrapper<VcCouponVisitor>().eq(VcCouponVisitor::getIsDeleted, 0).eq(VcCouponVisitor::getCarNo, dto.getOldPlateNo()));
        if (CollUtil.isNotEmpty(list)) {
            for (VcCouponVisitor vp : list) {
                vp.setCarNo(dto.getPlateNo());
                vcCouponVisitorMapper.updateById(vp);

            }
        }
        return ApiResp.respOK("");
    }

    /**
     * 车辆在场
     *
     * @param dto
     * @return
     */
    @PostMapping("/within/update")
    public ApiResp<String> withinUpdate(@RequestBody @Valid UpdatePlateNoDTO dto) {
        // Only charge rows still open (end_time is null), meaning vehicles currently in the yard,
        // are renamed. The descending start_time order has no effect on the update result.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>().isNull("end_time").eq("is_deleted", 0).eq("car_no", dto.getOldPlateNo()).orderByDesc("start_time");
        List<VpVehicleCharge> list = vpVehicleChargeMapper.selectList(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            for (VpVehicleCharge vc : list) {
                vc.setCarNo(dto.getPlateNo());
                vpVehicleChargeMapper.updateById(vc);
            }
        }
        return ApiResp.respOK("");
    }

    @PostMapping("/xyb/login")
    @TokenIgnore
    public ApiResp<String> xybLogin(@RequestBody @Valid XybLoginDTO dto) {
        // The access key selects the stored password. A null result makes validateNotNull throw
        // with the given message before the secret key is checked.
        String password = vcCouponVisitorMapper.xybLogin(dto.getAccessKey());
        Validator.validateNotNull(password, "accessKey不正确");
        encryptConfig.passwdVerify(dto.getSecretKey(), password);
        // The Redis user is looked up by the same access key, so the key must also be a user id in
        // Redis. A missing user or a user without an id ends in an ApiException.
        RedisUser user = redisDataService.getUser(dto.getAccessKey());
        if (ObjectUtil.isEmpty(user) || StrUtil.isEmpty(user.getId())) {
            throw new ApiException("用户信息有误,系统中不存在");
        }

        // The token carries the Redis user's id and role id, and the user's name as extra data.
        TokenBean bean = new TokenBean(user.getId(), user.getRoleId());
        bean.setExtra(user.getName());
        return ApiResp.respOK(bean.toToken());
    }

    /**
     * @param dto 车查储值卡登录
     * @return
     */
    @PostMapping("/czk/login")
    @TokenIgnore
    public ApiResp<String> czkLogin(@RequestBody @Valid CzkLoginDTO dto) {
        // canChargeCzkVehicle runs first and returns the owner and vehicle details. These fill a
        // new card and give the plate stored in the token.
        VehicleGdcInfoVO vehicleUser = vfVehicleCzkService.canChargeCzkVehicle(dto.getPlateNo());
        VfVehicleCzk vfVehicleCzk = vfVehicleCzkMapper.selectOne(new TLambdaQueryWrapper<VfVehicleCzk>().eq(VfVehicleCzk::getIsDeleted, 0).eq(VfVehicleCzk::getPlateNo, dto.getPlateNo()));
        if (ObjectUtil.isEmpty(vfVehicleCzk)) {

            // On a plate's first card login, a card row is created with a zero balance, copying
            // vehicle type, owner, role and department from the lookup. The token below reads the
            // card id, so the insert must leave the generated id on this object.
            vfVehicleCzk = new VfVehicleCzk();
            vfVehicleCzk.setPlateNo(vehicleUser.getCarNo());
            vfVehicleCzk.setVehicleTypeId(vehicleUser.getVehicleTypeId());
            vfVehicleCzk.setVehicleTypeName(vehicleUser.getVehicleTypeName());
            vfVehicleCzk.setTotalAmount(new BigDecimal(0));
            vfVehicleCzk.setName(vehicleUser.getUserName());
            vfVehicleCzk.setPhone(vehicleUser.getUserPhone());
            vfVehicleCzk.setNo(vehicleUser.getUserNo());
            vfVehicleCzk.setRoleId(vehicleUser.getRoleId());
            vfVehicleCzk.setRoleName(vehicleUser.getRoleName());
            vfVehicleCzk.setDepartmentNo(vehicleUser.getDepartmentNo());
            vfVehicleCzk.setDepartmentName(vehicleUser.getDepartmentName());
            vfVehicleCzkMapper.insert(vfVehicleCzk);
        }

        // A card token has an empty role id and holds the looked-up car number, not the raw
        // request plate, as extra data.
        TokenBean bean = new TokenBean(vfVehicleCzk.getId(), "");
        bean.setExtra(vehicleUser.getCarNo());
        return ApiResp.respOK(bean.toToken());
    }

    /**
     * 储值卡更新用户信息
     *
     * @return
     */
    @GetMapping("/czk/update")
    @TokenIgnore
    public ApiResp<String> czkUpdate() {
        // Refreshes owner, role and department fields on every non-deleted card from getGdcInfo by
        // plate. Balance and vehicle type are not touched. Cards with an empty plate or no lookup
        // match are left as they are. The endpoint needs no token.
        List<VfVehicleCzk> vfVehicleCzks = vfVehicleCzkMapper.selectList(new TLambdaQueryWrapper<VfVehicleCzk>().eq(VfVehicleCzk::getIsDeleted, 0));
        for (VfVehicleCzk vfVehicleCzk : vfVehicleCzks) {
            if (ObjectUtil.isNotEmpty(vfVehicleCzk) && StrUtil.isNotEmpty(vfVehicleCzk.getPlateNo())) {
                VehicleGdcInfoVO vehicleUser = vpMonthlyRecordMapper.getGdcInfo(vfVehicleCzk.getPlateNo());
                if (ObjUtil.isNotEmpty(vehicleUser)) {
                    vfVehicleCzk.setName(vehicleUser.getUserName());
                    vfVehicleCzk.setPhone(vehicleUser.getUserPhone());
                    vfVehicleCzk.setNo(vehicleUser.getUserNo());
                    vfVehicleCzk.setRoleId(vehicleUser.getRoleId());
                    vfVehicleCzk.setRoleName(vehicleUser.getRoleName());
                    vfVehicleCzk.setDepartmentNo(vehicleUser.getDepartmentNo());
                    vfVehicleCzk.setDepartmentName(vehicleUser.getDepartmentName());
                    vfVehicleCzkMapper.updateById(vfVehicleCzk);

                }


            }

        }


        return ApiResp.respOK("");

    }

    /**
     * @param dto 车牌号登录
     * @return
     */
    @PostMapping("/vehicle/login")
    @TokenIgnore
    public ApiResp<VehicleLoginVo> vehicleLogin(@RequestBody @Valid CzkLoginDTO dto) {
        // The plate must resolve through getGdcInfo. Otherwise the else branch throws "车辆未在系统中"
        // and no token is issued.
        VehicleLoginVo vehicleLoginVo = new VehicleLoginVo();
        VehicleGdcInfoVO gdcInfo = vpMonthlyRecordMapper.getGdcInfo(dto.getPlateNo());
        if (ObjectUtil.isNotNull(gdcInfo)) {
            // The Redis user is found by the vehicle's userId, so the token belongs to the owning
            // user rather than to the vehicle.
            RedisUser user = redisDataService.getUser(gdcInfo.getUserId());
            if (ObjectUtil.isEmpty(user) || StrUtil.isEmpty(user.getId())) {
                throw new ApiException("用户信息有误,系统中不存在");
            }

            TokenBean bean = new TokenBean(user.getId(), user.getRoleId());
            bean.setExtra(user.getName());
            vehicleLoginVo.setTokenBean(bean.toToken());
            vehicleLoginVo.setId(gdcInfo.getId());
            // Monthly records for this plate whose vehicleId differs from the current vehicle id
            // are re-pointed to it. In SQL, rows with a null vehicleId are not matched by ne.
            List<VpMonthlyRecord> one = vpMonthlyRecordMapper.selectList(new TLambdaQueryWrapper<VpMonthlyRecord>().eq(VpMonthlyRecord::getIsDeleted, 0).eq(VpMonthlyRecord::getPlateNo, dto.getPlateNo()).ne(VpMonthlyRecord::getVehicleId, gdcInfo.getId()).orderByDesc(VpMonthlyRecord::getCreateTime));

            if (CollUtil.isNotEmpty(one)) {
                for (VpMonthlyRecord vr : one) {
                    vr.setVehicleId(gdcInfo.getId());
                    vpMonthlyRecordMapper.updateById(vr);

                }
            }
        } else {
            throw new ApiException("车辆未在系统中");
        }

        return ApiResp.respOK(vehicleLoginVo);
    }

    @RoleIgnore
    @TokenIgnore
    @PostMapping("/edit/monthly")
    public ApiResp<String> editMonthly(@RequestBody @Valid EditMonthlyDTO dto) {
        // When plateNo is empty, no lookup runs and the expiry is read from this freshly built
        // VehicleUser.
        VehicleUser vehicleUser = new VehicleUser();
        if (StrUtil.isNotEmpty(dto.getPlateNo())) {
            vehicleUser = vpMonthlyRecordMapper.selectUser(dto.getPlateNo(), null);
            if (ObjectUtil.isNull(vehicleUser)) {
                throw new ApiException("未查询到车辆有效期数据!");
            }
        }
        Date expireTime = vehicleUser.getExpireTime();
        if (ObjectUtil.isNull(expireTime)) {
            throw new ApiException("未查询到车辆有效期数据!");
        }
        // endOfDay moves the expiry to the last instant of its day. Formatting to whole seconds
        // and parsing back drops the milliseconds, so any expiry time becomes 23:59:59.000 on the
        // same day.
        Date expireDateWithEndTime = DateUtil.endOfDay(expireTime);
        // 格式化新的日期和时间
        String formattedDate = DateUtil.format(expireDateWithEndTime, "yyyy-MM-dd HH:mm:ss");

        // 重新解析格式化后的日期
        DateTime carExpiredTime = DateUtil.parse(formattedDate);
        // Only records with status success or waitPay are updated. The and() group keeps the or
        // inside, so the is_deleted and plate conditions still apply to both statuses. Every
        // matched record gets the same carExpiredTime.
        List<VpMonthlyRecord> list = vpMonthlyRecordMapper.selectList(new TLambdaQueryWrapper<VpMonthlyRecord>().eq(VpMonthlyRecord::getIsDeleted, 0).eq(VpMonthlyRecord::getPlateNo, dto.getPlateNo()).and(query -> query.eq(VpMonthlyRecord::getStatus, "success").or().eq(VpMonthlyRecord::getStatus, "waitPay")).orderByDesc(VpMonthlyRecord::getCreateTime));
        for (VpMonthlyRecord vm : list) {
            vm.setCarExpiredTime(carExpiredTime);
            vpMonthlyRecordMapper.updateById(vm);

        }
        return ApiResp.respOK("");

    }

    /**
     * C端无参
     * @param dto
     * @return
     */
    @PostMapping("/no/order")
    @TokenIgnore
    public ApiResp<VpOrder> noOrder(@RequestBody @Valid NoOrderDTO dto) {
        // Looks up an order by plate and third-party order number without a token. No match ends
        // in an ApiException instead of a null body.
        VpOrder order = vpMonthlyRecordMapper.noOrder(dto.getPlateNo(), dto.getThirdOrderNo());
        if (ObjectUtil.isEmpty(order)) {
            throw new ApiException("未查询到数据");
        }
        return ApiResp.respOK(order);
    }

    /**
     * 根据id查看购买月数
     * @return
     */
    @PostMapping("/one/monthly")
    public ApiResp<String> monthly(@RequestBody @Valid IdDTO dto) {
        // The result is 0 unless the record has a carExpiredTime later than the start point.
        // Counting starts at the later of now and endTime: from now when endTime is missing or
        // already past, otherwise from endTime.
        long month = 0;
        VpMonthlyRecord vpMonthlyRecord = vpMonthlyRecordMapper.selectById(dto.getId());
        if (ObjectUtil.isNull(vpMonthlyRecord)) {
            throw new ApiException("未查询到数据");
        }
        if (ObjectUtil.isNull(vpMonthlyRecord.getCarExpiredTime())) {
            return ApiResp.respOK(String.valueOf(month));
        }
        if (!ObjectUtil.isEmpty(vpMonthlyRecord.getEndTime())) {
            if (DateUtil.date().getTime() > vpMonthlyRecord.getEndTime().getTime()) {
                if (vpMonthlyRecord.getCarExpiredTime().getTime() > DateUtil.date().getTime()) {
                    // betweenMonth with reset false counts only whole months. A span one month
                    // minus a few days long yields 0, and a span two months and a few days long
                    // yields 2.
                    month = DateUtil.betweenMonth(DateUtil.date(), vpMonthlyRecord.getCarExpiredTime(), false);
                }
            } else {
                if (vpMonthlyRecord.getCarExpiredTime().getTime() > vpMonthlyRecord.getEndTime().getTime()) {
                    month = DateUtil.betweenMonth(vpMonthlyRecord.getEndTime(), vpMonthlyRecord.getCarExpiredTime(), false);

                }
            }
        } else {
            if (vpMonthlyRecord.getCarExpiredTime().getTime() > DateUtil.date().getTime()) {
                month = DateUtil.betweenMonth(DateUtil.date(), vpMonthlyRecord.getCarExpiredTime(), false);
            }
        }
        return ApiResp.respOK(String.valueOf(month));
    }

    @GetMapping("/coupon/list")
    public ApiResp<List<VcCoupon>> couponList(String keyword) {
        // Returns every non-deleted coupon whose isAllowSell is "1", without paging.
        return ApiResp.respOK(vcCouponService.list(new TLambdaQueryWrapper<VcCoupon>().eq(VcCoupon::getIsDeleted, 0).eq(VcCoupon::getIsAllowSell, "1")));
    }

    @GetMapping("/park/list")
    public ApiResp<List<VfPark>> parkList(PageDTO dto) {
        // dto adds like conditions on the name and address columns to the wrapper.
        // vfParkService.list returns all matching non-deleted parks, not a page.
        dto.setPageSize(-1L);
        QueryWrapper<VfPark> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        dto.likeColumns(queryWrapper, new String[]{"name", "address"});
        return ApiResp.respOK(vfParkService.list(queryWrapper));
    }

    @GetMapping("/group/department")
    public ApiResp<List<IdName>> groupDepartment(String keyword) {
        // Passes the keyword to the department mapper's groupByDepartmentNo query and returns its
        // id/name pairs.
        return ApiResp.respOK(vcDepartmentService.getBaseMapper().groupByDepartmentNo(keyword));
    }

    @GetMapping("/plate/coupon")
    @TokenIgnore
    public ApiResp<List<PlateNoCouponVO>> plateCoupon(String plateNo) {
        // Returns the plate's non-deleted coupons in "wait" status without a token.
        // BeanUtil.copyToList maps them to PlateNoCouponVO by matching property names.
        List<VcPlateCoupon> list = vcPlateCouponService.list(new QueryWrapper<VcPlateCoupon>().eq("is_deleted", 0).eq("plate_no", plateNo).eq("status", "wait"));
        return ApiResp.respOK(BeanUtil.copyToList(list, PlateNoCouponVO.class));

    }

    /**
     * 可购买月租车套餐列表
     */
    @GetMapping("page")
    public ApiResp<List<MonthlyMenuVO>> monthlyMenu(@Valid PageDTO dto, String vehicleTypeId) {
        // Returns the current page's records together with the overall total from the service's
        // page.
        Page<MonthlyMenuVO> page = vpMonthlyService.monthlyMenu(dto, vehicleTypeId);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 月租车消息通知
     */
    @GetMapping("months")
    @TokenIgnore
    public void months(HttpServletRequest request, HttpServletResponse response) {
        // Sends the client to the mobile "/external/login" route through globalConfig instead of
        // returning a body.
        globalConfig.redirectWithVer("mobile", "/external/login", response);
    }

    @GetMapping("months_record")
    @TokenIgnore
    public void monthsRecord(HttpServletRequest request, HttpServletResponse response) {
        // Only carNo is URL-encoded. vehicleId and token go into the query string exactly as
        // received, and token is appended only when it is non-empty.
        String vehicleId = request.getParameter("vehicleId");
        String carNo = URLUtil.encode(request.getParameter("carNo"));
        String token = request.getParameter("token");
        if (StrUtil.isNotEmpty(token)) {
            globalConfig.redirectWithVer("monthly", "/?vehicleId=" + vehicleId + "&carNo=" + carNo + "&token=" + token, response);
        } else {
            globalConfig.redirectWithVer("monthly", "/?vehicleId=" + vehicleId + "&carNo=" + carNo, response);
        }


    }
}
