/*
 * Prices the charge window by walking it in segments, each governed by the rule in force at that
 * segment's start. For each segment it asks the ChargeVO where that rule stops, bounded by the
 * window end, writes one fee line, and continues from there. The loop relies on getBetweenEndTime
 * returning a time after startTime; the rule type then decides between a flat price and an hourly
 * price with a cap.
 */
package com.velvavia.zaxy.service.pay;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.velvavia.zaxy.pojos.vo.coupon.ChargeVO;
import com.velvavia.zaxy.service.VpVehicleService;
import com.velvavia.zaxy.service.pay.bean.FeeHandlerBean;
import com.velvavia.zaxy.service.pay.bean.FeeTimeBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 计算时间点的计费规则的 费用
 *
 **/
@Service
public class RuleComputeHandler implements FeeComputeHandler {


    @Override
    public List<FeeTimeBean> handler(FeeHandlerBean vpVehicleCharge, VpVehicleService service) {
        List<FeeTimeBean> feeInfos = new ArrayList<>();
        Date startTime = vpVehicleCharge.getStartTime();
        while (startTime.compareTo(vpVehicleCharge.getEndTime()) < 0) {
            ChargeVO chargeVO = vpVehicleCharge.getOneChargeByStartTime(startTime);
            // 当前规则结束时间
            Date endTime = chargeVO.getBetweenEndTime(startTime, vpVehicleCharge.getEndTime());
            FeeTimeBean feeTimeBean = new FeeTimeBean();
            feeTimeBean.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime)));
            // 按次 按小时
            if (Objects.equals(chargeVO.getRule().getType(), "times")) {
                feeTimeBean.setVfee(chargeVO.getRule().getPrice());
                feeTimeBean.setTitle("按次收费：" + chargeVO.getRule().getPeriodTime());
            } else {
                feeTimeBean.setTitle("按小时收费" + chargeVO.getRule().getPeriodTime());
                // 按小时计费规则 只有一个周期
                long between = (DateUtil.between(startTime, endTime, DateUnit.MS) + DateUnit.HOUR.getMillis() - 1) / DateUnit.HOUR.getMillis();
                // 包含最大收费价格
                feeTimeBean.setVfee(chargeVO.getRule().getPrice().multiply(new BigDecimal(between)));
                // The hourly total is capped per segment, e.g. price 3 for 5 hours is 15, capped
                // at a max price of 10 gives 10.
                feeTimeBean.setVfee(NumberUtil.min(feeTimeBean.getVfee(), chargeVO.getRule().getMaxPrice()));
            }
            feeInfos.add(feeTimeBean);
            // 下次计费的开始时间
            startTime = endTime;
        }

        return feeInfos;
    }

    @Override
    public int sort() {
        return 20;
    }
}
