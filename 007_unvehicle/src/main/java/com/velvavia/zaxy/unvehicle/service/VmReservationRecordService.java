/*
 * Manages vehicle duty reservations: booking a slot, clocking in and out on the booked day, and
 * listing a point's open slots by date. booking reads the caller's profile from Redis by token id
 * and looks up the vehicle's plate. It refuses a second future booking for that plate and user,
 * then takes one place from each matching VmReservationTime row before saving the record, all in
 * one transaction. clock stamps a record only on its own date. timeList builds one TimeListVo per
 * future date of a point and fills it with that date's slots and remaining places.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.mapper.VmReservationRecordMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dto.RecordBookingDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.RecordClockDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.TimeListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.TimeVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VmReservationRecordService extends ServiceImpl<VmReservationRecordMapper, VmReservationRecord> {
    @Resource
    GlobalConfig globalConfig;
    @Resource
    RedisDataService redisDataService;
    @Resource
    VmReservationPointService vmReservationPointService;
    @Resource
    VmReservationTimeService vmReservationTimeService;
    /**
     * Resolves dto.getId() in booking to the vehicle whose plate number is reserved.
     */
    @Resource
    VmUserVehicleService vmUserVehicleService;

    /**
     * 预约
     *
     * @param dto DTO
     */
    @Transactional(rollbackFor = Exception.class)
    public void booking(RecordBookingDTO dto, TokenBean tokenBean) {
        // Rejects early on the remaining count the client sent; the stored count is checked again
        // in the decrement loop below.
        if (dto.getLeftCount() == 0) {
            throw new ApiException("选择的时间段岗数已满");
        }
        RedisUser user = redisDataService.getUser(tokenBean.getId());
        VmUserVehicle byId = vmUserVehicleService.getById(dto.getId());
        String plateNo = byId.getPlateNo();
        // Finds this user's bookings for the same plate dated after today, ignoring state 3 and
        // deleted rows; dates compare as yyyy-MM-dd strings, so a booking for today does not block
        // a new one.
        List<VmReservationRecord> list = this.list(new TLambdaQueryWrapper<VmReservationRecord>()
                .gt(VmReservationRecord::getPointDate, DateUtil.formatDate(new Date()))
                .ne(VmReservationRecord::getState, 3)
                .eq(VmReservationRecord::getIsDeleted, 0)
                .eq(VmReservationRecord::getPlateNo,plateNo)
                .eq(VmReservationRecord::getUserNo,user.getNo()));

        // Any match blocks the booking, so a plate holds at most one future reservation per user
        // outside state 3.
        if(list.size()>=1){
            throw new ApiException("一辆车只能预约一次");
        }

        VmReservationRecord vmReservationRecord = new VmReservationRecord();
        vmReservationRecord.setId(null);
        vmReservationRecord.setUserNo(user.getNo());
        vmReservationRecord.setUserName(user.getName());
        vmReservationRecord.setPointId(dto.getPointId());
        vmReservationRecord.setRegion(dto.getRegion());
        vmReservationRecord.setPointName(dto.getPointName());
        vmReservationRecord.setPointDate(dto.getPointDate());
        vmReservationRecord.setPointTime(dto.getPointTime());
        vmReservationRecord.setDay(dto.getDay());
        // New records start in state 0; clock later moves them to 5 or 1.
        vmReservationRecord.setState(0);
        vmReservationRecord.setPlateType(1);
        vmReservationRecord.setPlateNo(byId.getPlateNo());
        vmReservationRecord.setRoleId(user.getRoleId());
        vmReservationRecord.setRoleName(user.getRoleName());
        vmReservationRecord.setPhone(user.getPhone());
        vmReservationRecord.setDepartmentNo(user.getDepartmentNo());
        vmReservationRecord.setDepartmentName(user.getDepartmentName());

        // 修改剩余岗数
        // 查询要预约的时间的剩余岗数
        List<VmReservationTime> list1 = vmReservationTimeService.list(new TLambdaQueryWrapper<VmReservationTime>().eq(VmReservationTime::getDate, dto.getPointDate())
                .eq(VmReservationTime::getTime, dto.getPointTime())
                .eq(VmReservationTime::getIsDeleted, 0)
                .eq(VmReservationTime::getPointId, dto.getPointId()));
        // Every non-deleted row matching point, date and time loses one place; if none match, the
        // loop is skipped and the record is still saved with no count change.
        for (VmReservationTime vd : list1
        ) {
            Integer oldLeftCount = vd.getLeftCount();
            if (oldLeftCount == null || oldLeftCount <= 0) {
                throw new ApiException("选择的时间段岗数已满");
            }
            vd.setLeftCount(oldLeftCount - 1);
            // The update matches only while left_count still equals the value read, so two
            // bookings of the last place cannot both succeed. Example: both read 1, the first sets
            // it to 0, and the second's condition left_count = 1 no longer holds, so it gets
            // false.
            boolean updated = vmReservationTimeService.update(vd, new LambdaUpdateWrapper<VmReservationTime>()
                    .eq(VmReservationTime::getId, vd.getId())
                    .eq(VmReservationTime::getLeftCount, oldLeftCount));
            // Throwing rolls back every decrement already made here, because rollbackFor covers
            // all exceptions.
            if (!updated) {
                throw new ApiException("选择的时间段岗数已满");
            }
        }
        // Saved last, so a full slot leaves no record behind.
        this.save(vmReservationRecord);
    }


    /**
     * 打卡
     *
     * @param dto dto
     */
    public void clock(RecordClockDTO dto) {
        // 获取当前日期
        String now = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
        VmReservationRecord dutyRecord = this.getById(dto.getId());

        // Clocking is allowed only on the booked date, compared as a yyyy-MM-dd string against
        // today.
        if (!dutyRecord.getPointDate().equals(now)) {
            throw new ApiException("当前时间不是执勤预约日期");
        }
        // Type 0 fills the first set of time, location, address and image fields and sets state 5;
        // type 1 fills the next* set and sets state 1. Any other type leaves the fields as read,
        // and the row is still written back.
        if (dto.getType() == 0) {
            dutyRecord.setTime(DateUtil.date().toString());
            dutyRecord.setLnglat(dto.getLnglat());
            dutyRecord.setAddress(dto.getAddress());
            dutyRecord.setImges(dto.getImges());
            dutyRecord.setState(5);
        }
        if (dto.getType() == 1) {
            dutyRecord.setNextTime(DateUtil.date().toString());
            dutyRecord.setNextLnglat(dto.getLnglat());
            dutyRecord.setNextAddress(dto.getAddress());
            dutyRecord.setNextImges(dto.getImges());
            dutyRecord.setState(1);
        }
        this.updateById(dutyRecord);
    }


    /**
     * 根据id 和点位类型查询该id有哪些时间段可以进行预约
     *
     * @param id        id
     * @param pointType 点位类型
     * @return {@link List}<{@link TimeListVo}>
     */
    public List<TimeListVo> timeList(String id, Integer pointType) {
        List<TimeListVo> timeListVos = new ArrayList<>();
        // 获取当前时间 根据时间查询这个id对应的哪些时间段可以进行预约
        String now = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
        // Grouped by date, this returns one row per future date for the point, used only as the
        // header for that date.
        LambdaQueryWrapper<VmReservationTime> queryWrapper = new TLambdaQueryWrapper<VmReservationTime>().eq(VmReservationTime::getIsDeleted, 0)
                .eq(VmReservationTime::getPointId, id)
                .gt(VmReservationTime::getDate, now)
                .groupBy(VmReservationTime::getDate);
        List<VmReservationTime> list = vmReservationTimeService.list(queryWrapper);
        for (VmReservationTime vd : list
        ) {
            // Every row carries the point id passed in, so the same point is looked up each time;
            // dates are kept only when its type equals pointType.
            VmReservationPoint byId = vmReservationPointService.getById(vd.getPointId());
            if (pointType.equals(byId.getPointType())) {
                TimeListVo timeListVo = new TimeListVo();
                timeListVo.setId(vd.getId());
                timeListVo.setDate(vd.getDate());
                timeListVo.setDay(vd.getDay());
                timeListVo.setPointId(vd.getPointId());
                timeListVos.add(timeListVo);
            }
        }

        for (TimeListVo tv : timeListVos
        ) {
            List<TimeVo> timeVos = new ArrayList<>();
            // Reads every slot of the point on that header's date, including full ones, and copies
            // its time and remaining places.
            LambdaQueryWrapper<VmReservationTime> queryWrapper1 = new TLambdaQueryWrapper<VmReservationTime>()
                    .eq(VmReservationTime::getIsDeleted, 0)
                    .eq(VmReservationTime::getPointId, tv.getPointId())
                    .eq(VmReservationTime::getDate, tv.getDate());
            List<VmReservationTime> list1 = vmReservationTimeService.list(queryWrapper1);
            for (VmReservationTime vd : list1
            ) {
                TimeVo timeVo = new TimeVo();
                timeVo.setTime(vd.getTime());
                timeVo.setLeftCount(vd.getLeftCount());
                timeVos.add(timeVo);
            }
            tv.setTimeVos(timeVos);
        }
        TimeListVo.sortByDateAndDay(timeListVos);
        return timeListVos;
    }


    /**
     * Gives other components access to the injected point and time services.
     */
    public VmReservationPointService getVmReservationPointService() {
        return vmReservationPointService;
    }

    public VmReservationTimeService getVmReservationTimeService() {
        return vmReservationTimeService;
    }
}
