/*
 * Generates bookable time slots from each point's JSON schedule and maps weekday numbers to
 * calendar dates. generateWeeklyReservationTimes reads every non-deleted point and expands its
 * timeJson into one VmReservationTime row per period. It inserts all rows in one batch. newDate
 * turns each entry's day value into the date given to the row.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.mapper.VmReservationTimeMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VmReservationTimeService extends ServiceImpl<VmReservationTimeMapper, VmReservationTime> {

    @Resource
    VmReservationPointService vmReservationPointService;


    /**
     * 根据各点位的时间配置生成预约时间段
     */
    public void generateWeeklyReservationTimes() {
        List<VmReservationTime> vmReservationTimes = new ArrayList<>();
        List<VmReservationPoint> list = vmReservationPointService.list(new TLambdaQueryWrapper<VmReservationPoint>().eq(VmReservationPoint::getIsDeleted, 0));
        for (VmReservationPoint vd : list
        ) {
            // timeJson must be a JSON array of objects with day, periodTime and count; each
            // element is re-parsed from its string form into a JSONObject.
            JSONArray objects = JSONObject.parseArray(vd.getTimeJson());
            for (Object jo : objects) {
                JSONObject jsonObject = JSONObject.parseObject(jo.toString());
                // 获取day
                String day = jsonObject.getString("day");
                // 获取时间段
                String periodTime = jsonObject.getString("periodTime");
                // 获取岗数
                String count = jsonObject.getString("count");
                // periodTime is comma separated, giving one row per piece: periodTime "A,B" with
                // count "3" gives two rows, each with count and leftCount 3.
                List<String> time = StrUtil.split(periodTime, ",");
                for (String tm : time
                ) {
                    VmReservationTime vmReservationTime = new VmReservationTime();

                    // 根据day计算对应日期
                    String date = newDate(day);
                    vmReservationTime.setPointId(vd.getId());
                    vmReservationTime.setAddress(vd.getAddress());
                    // A missing or non-numeric count throws here, before saveBatch, so no rows
                    // from any point are inserted.
                    vmReservationTime.setCount(Integer.valueOf(count));
                    vmReservationTime.setDate(date);
                    vmReservationTime.setTime(tm);
                    vmReservationTime.setLeftCount(Integer.valueOf(count));
                    vmReservationTime.setDay(day);
                    vmReservationTime.setRegion(vd.getRegion());
                    vmReservationTimes.add(vmReservationTime);
                }
            }
        }
        this.saveBatch(vmReservationTimes);
    }

    /**
     * Maps day "1" to "7" onto today plus three to nine days, returned as a yyyy-MM-dd string; day
     * "3" gives today plus five. Any other value keeps the current moment, so the result is
     * today's date, and a null day throws on equals.
     */
    public String newDate(String day) {
        DateTime newDate = new DateTime();
        // 获取当前时间
        String now = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
        // Formatting then parsing drops the time of day, so each offset starts from midnight.
        DateTime parse = DateUtil.parse(now);
        // day为1~7时，日期为今天往后推 day+2 天
        if (day.equals("1")) {
            newDate = DateUtil.offsetDay(parse, 3);
        } else if (day.equals("2")) {
            newDate = DateUtil.offsetDay(parse, 4);
        } else if (day.equals("3")) {
            newDate = DateUtil.offsetDay(parse, 5);
        } else if (day.equals("4")) {
            newDate = DateUtil.offsetDay(parse, 6);
        } else if (day.equals("5")) {
            newDate = DateUtil.offsetDay(parse, 7);
        } else if (day.equals("6")) {
            newDate = DateUtil.offsetDay(parse, 8);
        } else if (day.equals("7")) {
            newDate = DateUtil.offsetDay(parse, 9);
        }
        return DateUtil.format(newDate, "yyyy-MM-dd");
    }


    /**
     * Standalone entry point that prints today's date moved by two days for the hard-coded day
     * "2".
     */
    public static void main(String[] args) {
        String day = "2";
        DateTime newDate = new DateTime();
        // 获取当前时间
        String now = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
        DateTime parse = DateUtil.parse(now);
        if (day.equals("1")) {
            newDate = DateUtil.offsetDay(parse, 1);
        } else if (day.equals("2")) {
            newDate = DateUtil.offsetDay(parse, 2);
        }
        String s = DateUtil.format(newDate, "yyyy-MM-dd");
        System.out.println(s);
    }
}
