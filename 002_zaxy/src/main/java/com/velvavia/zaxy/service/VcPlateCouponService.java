/*
 * Manages coupons issued to licence plates: it issues a coupon to a plate, changes the plate on
 * issued coupons and cancels them. Issuing copies the coupon's name, park, vehicle type and
 * reduction fields onto a new record. It then draws on a quota chosen by source: a department or
 * user order count, an activity's claim counter, or the caller's draw allowance. A record is saved
 * only when one of these sets status "wait". Cancelling gives back the quota taken for activity,
 * department and user records, so create and del must agree on which counter each source uses.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VcCouponActivityMapper;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.mapper.VcPlateCouponMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.CouponDelDTO;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.dto.PlateUpdateNoDTO;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VcPlateCouponService extends TsServiceBase<VcPlateCouponMapper, VcPlateCoupon> {
    @Resource
    VcCouponService vcCouponService;
    @Resource
    VcDepartmentOrderMapper vcDepartmentOrderMapper;
    /**
     * Finds a plate's vehicle record with getGdcInfo; create falls back to getLscInfo when that
     * finds nothing.
     */
    @Resource
    VpMonthlyRecordMapper vpMonthlyRecordMapper;
    /**
     * Reads and writes the activity claim counter in both create and del.
     */
    @Resource
    VcCouponActivityMapper couponActivityMapper;
    @Resource
    RedisDataService redisDataService;

    /**
     * Moves each listed coupon to the new plate and records the old plate and the remark. Because
     * the method is transactional, an ApiException on any coupon rolls back the coupons already
     * updated in the loop.
     */
    @Transactional
    public void plateUpdateNo(PlateUpdateNoDTO request, TokenBean token) {
        List<VcPlateCoupon> couponList  = this.listByIds(request.getId());
        for (VcPlateCoupon coupon : couponList ) {
            // Loads the coupon definition, whose vehicle type rule the new plate must meet.
            VcCoupon vcCoupon = vcCouponService.getById(coupon.getCouponId());
            //验证车辆是不是本系统中的车辆
            VehicleGdcInfoVO vehicleGdcInfo = vpMonthlyRecordMapper.getGdcInfo(request.getPlateNo());
            // The plate lookup and the same-plate check below do not depend on the coupon, so they
            // give the same result on every pass.
            if (vehicleGdcInfo == null) {
                throw new ApiException("车辆未在系统中");
            }

            // 适用车型
            if (StrUtil.isNotEmpty(vcCoupon.getVehicleTypeId()) && !StrUtil.contains(vcCoupon.getVehicleTypeId(), vehicleGdcInfo.getVehicleTypeId())) {
                throw new ApiException("该车辆无法使用该优惠券");
            }

            if (request.getOldPlateNo().equals(request.getPlateNo())) {
                throw new ApiException("新车牌号跟旧车牌号一样");
            }

            // plateNo and updatePlateNo both take the new plate, so the change applies at once
            // rather than waiting for plateWaitUpdateNo.
            coupon.setPlateNo(request.getPlateNo());
            coupon.setUpdateRemark(request.getUpdateRemark());
            coupon.setOldPlateNo(request.getOldPlateNo());
            coupon.setUpdatePlateNo(request.getPlateNo());


            this.updateById(coupon);

        }
    }

    /**
     * Resolves a pending plate change. Approval moves updatePlateNo into plateNo and keeps the
     * previous plate in oldPlateNo. Rejection clears the pending plate and its remark. Both
     * branches leave status as "wait".
     */
    public void plateWaitUpdateNo(String id, Boolean approve, TokenBean token) {

        VcPlateCoupon plateCoupon  = this.getById(id);
        if (approve) {
            plateCoupon.setStatus("wait");
            plateCoupon.setOldPlateNo(plateCoupon.getPlateNo());
            plateCoupon.setPlateNo(plateCoupon.getUpdatePlateNo());
        } else {
            plateCoupon.setStatus("wait");
            plateCoupon.setUpdatePlateNo("");
            plateCoupon.setUpdateRemark("");
        }
        this.updateById(plateCoupon);
    }

    /**
     * Builds and saves one plate coupon and returns its id. The source decides which quota is
     * charged. Throws when the coupon is missing or when no quota could be taken.
     */
    public String create(PlateAssignDTO request, String source, TokenBean token) {
        VcPlateCoupon data = new VcPlateCoupon();

        RedisUser redisUser = redisDataService.getUser(token.getId());

        VcCoupon vcCoupon = vcCouponService.getById(request.getCouponId());
        if (vcCoupon == null) {
            throw new ApiException("优惠券不存在");
        }

        // When neither lookup finds the plate, userId and userName stay unset and creation still
        // goes ahead.
        VehicleGdcInfoVO vehicleGdcInfo = vpMonthlyRecordMapper.getGdcInfo(request.getPlateNo());


        if (vehicleGdcInfo == null) {
            vehicleGdcInfo = vpMonthlyRecordMapper.getLscInfo(request.getPlateNo());
        }

        // The start time defaults to now when the request gives none.
        data.setStartTime(ObjectUtil.isEmpty(request.getStartTime()) ? DateUtil.date() : request.getStartTime());

        // Operator fields are filled only when the token's user is found through RedisDataService.
        if (ObjectUtil.isNotEmpty(redisUser)) {
            data.setOperateUserId(redisUser.getId());
            data.setOperateUserName(redisUser.getName());
        }

        if (ObjectUtil.isNotEmpty(vehicleGdcInfo)) {
            data.setUserId(vehicleGdcInfo.getUserId());
            data.setUserName(vehicleGdcInfo.getUserName());
        }


        data.setDepartmentNo(request.getDepartmentNo());
        data.setDepartmentName(request.getDepartmentName());
        data.setPlateNo(request.getPlateNo());
        data.setSource(source);
        data.setRemark(request.getRemark());

        // Expiry is the start time plus the coupon's expireDay days at the same time of day; for
        // example, expireDay 7 gives exactly seven days after the start.
        data.setExpiredTime(DateUtil.offsetDay(data.getStartTime(), vcCoupon.getExpireDay()));
        data.setCouponId(request.getCouponId());
        data.setCouponName(vcCoupon.getName());
        data.setCouponPark(vcCoupon.getSuitPark());
        data.setCouponParkName(vcCoupon.getParkName());
        data.setCouponVehicleTypeName(vcCoupon.getVehicleTypeName());
        data.setCouponVehicleTypeId(vcCoupon.getVehicleTypeId());
        data.setPeriodTime(vcCoupon.getPeriodTime());
        // Joins the reduction fields with underscores: range A, type B and value 5 become "A_B_5".
        data.setCouponContent(StrUtil.format("{}_{}_{}", vcCoupon.getReduceRange(), vcCoupon.getReduceType(), vcCoupon.getReduceVal()));

        //查询是否有合同户地方
        if(StrUtil.equals(source,"department")){
                // Takes one unit from the first department order for which reduceCountRemain
                // changes a row. A result of 0 means that order gave nothing, so the next order is
                // tried. "department" matches none of the branches below.
                List<DepartmentCouponVO> listOrder =  vcDepartmentOrderMapper.listByDepartmentNo(data.getDepartmentNo(), request.getCouponId());
                for(DepartmentCouponVO item: listOrder){
                    int resetCount = vcDepartmentOrderMapper.reduceCountRemain(item.getId());
                    if(resetCount >0){
                        data.setStatus("wait");
                        break;
                    }
                }
        }

        // Gifting needs no quota and is always marked "wait".
        if(StrUtil.equals(source,"gifting")){
            data.setStatus("wait");
        }
        else if(StrUtil.equals(source,"user")){
            //查询是否有合同户地方
            List<DepartmentCouponVO> listOrder =  vcDepartmentOrderMapper.listByUserNo(token.getId(), request.getCouponId());
            // Follows the same first-order-that-updates rule as the department branch, but finds
            // orders by the caller's token id.
            for(DepartmentCouponVO item: listOrder){
                int resetCount = vcDepartmentOrderMapper.reduceCountRemain(item.getId());
                if(resetCount >0){
                    data.setStatus("wait");
                    break;
                }
            }
        }
        else if(StrUtil.equals(source,"activity")){

            // sourceId names the activity. countRemain counts claims made so far, so count minus
            // countRemain is what is left to claim.
            VcCouponActivity couponActivityEntity = couponActivityMapper.selectById(request.getSourceId());

            // For example, count 100 with countRemain 100 leaves nothing and is rejected.
            if(couponActivityEntity.getCount()-couponActivityEntity.getCountRemain() == 0){
                throw new ApiException("剩余数量为0,无法领取");
            }

            //检查当前时间
            if(DateUtil.date().getTime() < DateUtil.parse(couponActivityEntity.getStartTime()).getTime()){
                throw new ApiException("当前日期小于活动开始时间");
            }

            // The start and end strings are parsed and compared with the current time in
            // milliseconds. A claim exactly at either bound is allowed.
            if(DateUtil.date().getTime() > DateUtil.parse(couponActivityEntity.getEndTime()).getTime()){
                throw new ApiException("当前日期大于活动结束时间");
            }

            //查询领取记录
            VcPlateCoupon vcPlateCoupon = this.getOne(new TLambdaQueryWrapper<VcPlateCoupon>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VcPlateCoupon::getSource, "activity")
                    .eq(VcPlateCoupon::getSourceId, request.getSourceId())
                    .eq(VcPlateCoupon::getPlateNo, request.getPlateNo())
                    .last("limit 1"));
            // A plate may claim each activity only once: any undeleted activity record for this
            // sourceId and plate makes validateNull throw.
            Validator.validateNull(vcPlateCoupon, "车牌号已领取过这个活动");

            // Department and remark come from the activity and override the request values.
            data.setDepartmentName(couponActivityEntity.getDepartmentName());
            data.setDepartmentNo(couponActivityEntity.getDepartmentNo());
            data.setSourceId(request.getSourceId());
            data.setRemark(couponActivityEntity.getName());
            data.setStatus("wait");

            // Increments by compare-and-set. The update matches only while countRemain still
            // equals the value read, so a concurrent claim makes it return 0. The loop then
            // rereads the activity, rechecks the limit and retries with the fresh value. For
            // example: read 5, another claim sets 6, this update hits no row, reread gives 6, the
            // next try sets 7.
            while (couponActivityMapper.update(null, new LambdaUpdateWrapper<VcCouponActivity>()
                    .set(VcCouponActivity::getCountRemain, couponActivityEntity.getCountRemain() + 1)
                    .eq(VcCouponActivity::getId, couponActivityEntity.getId())
                    .eq(VcCouponActivity::getCountRemain, couponActivityEntity.getCountRemain())) == 0) {
                couponActivityEntity = couponActivityMapper.selectById(request.getSourceId());
                if(couponActivityEntity.getCount()-couponActivityEntity.getCountRemain() == 0){
                    throw new ApiException("剩余数量为0,无法领取");
                }
            }
        }

        else if(StrUtil.equals(source,"draw")){
            //自助领取：角色可领取的数量还有剩余
            boolean available = vcCouponService.getVcCouponDrawMapper().listAvailable(token).stream()
                    .anyMatch(it -> StrUtil.equals(it.getId(), request.getCouponId()) && it.getCountRemain() != null && it.getCountRemain() > 0);
            // This branch only checks the caller's draw allowance for this coupon id. It updates
            // no count itself.
            if (available) {
                data.setStatus("wait");
            }
        }

        // Empty status means no branch secured quota; an unrecognised source ends here too.
        if (StrUtil.isEmpty(data.getStatus())) {
            throw new ApiException("可分配的数量不足");
        }

        // save fills in the generated id, which is read back here.
        this.save(data);
        return data.getId();
    }

    /**
     * Cancels each listed coupon and returns the quota it took. Coupons already cancelled are
     * skipped, so repeating a cancel does not return quota twice. Because the method is
     * transactional, a failure rolls back every cancel in the request.
     */
    @Transactional
    public void del(CouponDelDTO request, TokenBean token) {
        List<VcPlateCoupon> couponList  = this.listByIds(request.getId());
        for (VcPlateCoupon coupon : couponList ) {
            if (StrUtil.equals(coupon.getStatus(), "cancel")) {
                continue;
            }
            // token.getExtra() is stored as the cancelling operator's name.
            coupon.setCancelName(token.getExtra());
            coupon.setCancelRemark(request.getCancelRemark());
            coupon.setStatus("cancel");
            this.updateById(coupon);

            if(StrUtil.equals(coupon.getSource(),"activity")){
                // Gives the activity claim back by lowering countRemain by one.
                VcCouponActivity couponActivityEntity = couponActivityMapper.selectById(coupon.getSourceId());
                couponActivityEntity.setCountRemain(couponActivityEntity.getCountRemain() -1);
                couponActivityMapper.updateById(couponActivityEntity);
            }
            else if(StrUtil.equalsAny(coupon.getSource(), "department", "user")) {
                //归还部门订单的剩余数量
                if(StrUtil.isNotEmpty( coupon.getDepartmentNo())){
                    // Records with a department number return one unit to the first department
                    // order that addCountRemain updates. The other records are matched by the
                    // operator instead.
                    List<DepartmentCouponVO> listOrder =  vcDepartmentOrderMapper.listsByDepartmentNo(coupon.getDepartmentNo(), coupon.getCouponId());
                    for(DepartmentCouponVO item: listOrder){
                        int resetCount = vcDepartmentOrderMapper.addCountRemain(item.getId());
                        if(resetCount >0){
                            break;
                        }
                    }
                }
                else{
                    //查询是否有合同户地方
                    List<DepartmentCouponVO> listOrder =  vcDepartmentOrderMapper.listsByUserNo(coupon.getOperateUserId(), coupon.getCouponId());
                    // Orders are matched by operateUserId, which create set from the caller's
                    // Redis user.
                    for(DepartmentCouponVO item: listOrder){
                        int resetCount = vcDepartmentOrderMapper.addCountRemain(item.getId());
                        if(resetCount >0){
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * These accessors hand the injected collaborators to other classes.
     */
    public VcCouponService getVcCouponService() {
        return vcCouponService;
    }

    public VcDepartmentOrderMapper getVcDepartmentOrderMapper() {
        return vcDepartmentOrderMapper;
    }
}
