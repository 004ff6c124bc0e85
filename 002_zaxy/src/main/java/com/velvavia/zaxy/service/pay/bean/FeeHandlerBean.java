package com.velvavia.zaxy.service.pay.bean;

import cn.hutool.core.date.DateUtil;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.vo.coupon.ChargeVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * State handed along the fee chain (FeeComputeHandler): the stay, the park with its charge rules,
 * the coupon to apply and the lines computed so far.
 */
@Data
public class FeeHandlerBean {
    private Date startTime;
    private Date endTime;
    private String carNo;
    private String plateCouponId;
    private BigDecimal total;
    private List<FeeTimeBean> startFeeTimes = new ArrayList<>();
    private VfPark vfPark;
    private boolean interrupt;
    /**
     * Charge rules of the park for the vehicle type, one per rule period (rule.periodTime).
     */
    private List<ChargeVO> charges = new ArrayList<>();

    /**
     * The rule whose period "HH:mm~HH:mm" holds the time of day of the given moment.
     */
    public ChargeVO getOneChargeByStartTime(Date time) {
        int minute = DateUtil.hour(time, true) * 60 + DateUtil.minute(time);
        for (ChargeVO charge : charges) {
            String[] period = charge.getRule().getPeriodTime().split("~");
            int from = ChargeVO.toMinute(period[0]);
            int to = ChargeVO.toMinute(period[1]);
            boolean in = from < to ? minute >= from && minute < to : minute >= from || minute < to;
            if (in) {
                return charge;
            }
        }
        return charges.isEmpty() ? null : charges.get(0);
    }
}
