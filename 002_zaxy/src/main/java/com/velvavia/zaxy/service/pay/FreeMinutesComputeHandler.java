/*
 * Uses up the free-minutes allowance at the start of the charge window. It looks up the charge
 * rule in force at the start, moves the bean's start time forward by either the per-visit free
 * minutes or the day's unused free minutes, and when that covers the whole window it records one
 * zero-fee line and sets the interrupt flag.
 */
package com.velvavia.zaxy.service.pay;

import cn.hutool.core.date.DateUtil;

import com.velvavia.zaxy.pojos.vo.coupon.ChargeVO;
import com.velvavia.zaxy.service.VpVehicleService;
import com.velvavia.zaxy.service.pay.bean.FeeHandlerBean;
import com.velvavia.zaxy.service.pay.bean.FeeTimeBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 免费时长处理器
 *
 **/
@Service
public class FreeMinutesComputeHandler implements FeeComputeHandler {



    @Override
    public List<FeeTimeBean> handler(FeeHandlerBean vpVehicleCharge, VpVehicleService service) {
        List<FeeTimeBean> feeInfos = new ArrayList<>();
        // 判断当前时间段是否在免费时长计费规则内
        Date startTime = vpVehicleCharge.getStartTime();
        ChargeVO chargeVO = vpVehicleCharge.getOneChargeByStartTime(vpVehicleCharge.getStartTime());
        // 当天免费时长
        // 免费时长计算 如果本次开始时间加上免费时长大于结束时间 将计费时间更新
        // 将入场时间后 一段时间标记为免费时长
        if(Objects.equals(chargeVO.getFreeMinutesType(),"times")) {
            // 每一次的免费时长
            startTime = DateUtil.offsetMinute(vpVehicleCharge.getStartTime(), chargeVO.getFreeMinutes());
        }else{
            // 每一天的免费时长
            int usedFreeMinutes =  service.getBaseMapper().countDayFreeMinutes(DateUtil.formatDate(vpVehicleCharge.getStartTime()), vpVehicleCharge.getCarNo());
            // For example 30 allowed and 20 used leaves 10 minutes; a result of 0 or less leaves
            // the start unchanged.
            int syMinutes = chargeVO.getFreeMinutes() - usedFreeMinutes;
            if(syMinutes>0){
                // 如果还有 剩余的免费时长
                startTime = DateUtil.offsetMinute(vpVehicleCharge.getStartTime(), syMinutes);
            }
        }
        // Using >= means a free period ending exactly at the end time counts as fully free.
        if (DateUtil.compare(startTime,vpVehicleCharge.getEndTime()) >= 0) {
            // 免费计费结束后  将计费时间 改为全程免费
            feeInfos.add(FeeTimeBean.createFree(vpVehicleCharge.getStartTime(), vpVehicleCharge.getEndTime()));
            // 全程免费时直接跳出计费处理
            vpVehicleCharge.setInterrupt(true);
        }
        // The start is moved even when the interrupt flag is set, so any later step sees only the
        // time after the free minutes.
        vpVehicleCharge.setStartTime(startTime);
        return feeInfos;
    }

    @Override
    public int sort() {
        return 0;
    }
}
