/*
 * Extends the park charge record with vehicle type and tag names, a period start and end, and the
 * parsed charge rule. It also works out where the rule's daily period ends within a stay. Lombok
 * builds toString and equality, and equality also compares the parent's fields.
 */
package com.velvavia.zaxy.pojos.vo.coupon;

import com.velvavia.zaxy.pojos.dao.VfParkCharge;
import com.velvavia.zaxy.pojos.dto.ChargeRuleJson;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

@ToString
@EqualsAndHashCode(callSuper = true)
public class ChargeVO extends VfParkCharge {

    private String vehicleTypeName;

    private String vehicleTagName;

    private Date periodStartTime;

    private Date periodEndTime;

    private ChargeRuleJson rule;

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public String getVehicleTagName() {
        return vehicleTagName;
    }

    public Date getPeriodStartTime() {
        return periodStartTime;
    }

    public Date getPeriodEndTime() {
        return periodEndTime;
    }

    public ChargeRuleJson getRule() {
        return rule;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public void setVehicleTagName(String vehicleTagName) {
        this.vehicleTagName = vehicleTagName;
    }

    public void setPeriodStartTime(Date periodStartTime) {
        this.periodStartTime = periodStartTime;
    }

    public void setPeriodEndTime(Date periodEndTime) {
        this.periodEndTime = periodEndTime;
    }

    public void setRule(ChargeRuleJson rule) {
        this.rule = rule;
    }

    /**
     * End of this rule's period (rule.periodTime "HH:mm~HH:mm") after the given start, but not
     * later than the end of the stay.
     */
    public Date getBetweenEndTime(Date start, Date end) {
        // Takes the time after "~" as minutes from midnight, so rule and its periodTime must be
        // set and must contain "~"; "08:00~20:00" gives 1200.
        int to = toMinute(rule.getPeriodTime().split("~")[1]);
        Date periodEnd = DateUtil.offsetMinute(DateUtil.beginOfDay(start), to);
        // A period end at or before start has already passed that day, so it moves to the next
        // day: with start 21:00 the end becomes 20:00 tomorrow, which also covers periods crossing
        // midnight such as "22:00~06:00".
        if (periodEnd.compareTo(start) <= 0) {
            periodEnd = DateUtil.offsetDay(periodEnd, 1);
        }
        // Clips the result to the stay end, so with end at 09:00 tomorrow the result is 09:00.
        return periodEnd.compareTo(end) < 0 ? periodEnd : end;
    }

    /**
     * "HH:mm" as minutes of the day.
     */
    public static int toMinute(String hhmm) {
        // Trim allows spaces around "~"; "07:30" gives 450, and text without ":" or with
        // non-numeric parts throws.
        String[] hm = hhmm.trim().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }
}
