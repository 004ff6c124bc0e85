/*
 * Runs three scheduled jobs: weekly generation of reservation times, a daily score pass for the
 * current term, and a monthly job that voids active vehicle_tag_hmd tags only in one hard-coded
 * year and month. Each job hands its work to an injected service, and the class keeps no state
 * between runs.
 */
package com.velvavia.zaxy.unvehicle.service.task;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.unvehicle.mapper.VmUserScoreMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.service.VehicleTagRxService;
import com.velvavia.zaxy.unvehicle.service.VmModeTermService;
import com.velvavia.zaxy.unvehicle.service.VmReservationTimeService;
import com.velvavia.zaxy.unvehicle.service.VmUserScoreService;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushTask {

    @Resource
    VmReservationTimeService vmReservationTimeService;

    @Autowired
    private VmModeTermService vmModeTermService;

    @Autowired
    private VmUserScoreService vmUserScoreService;

    @Autowired
    private VehicleTagRxService vehicleTagRxService;

    /**
     * Fires at 06:00:00 every Friday, since day-of-week 5 in Spring cron is Friday.
     */
    @Scheduled(cron = "0 0 6 * * 5")
    public void generateWeeklyReservationTimes() {
        vmReservationTimeService.generateWeeklyReservationTimes();
    }

    /**
     * 每天凌晨给积分
     */
    @Scheduled(cron = "0 10 0 * * ?")
    public void scoreTask() {
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
        // Runs at 00:10 each day. scoreAddList returns the user ids for the current term, and
        // getUserScore is called for each one in turn, so an exception for one user ends the run
        // for the users after it.
        List<String> list = vmUserScoreService.getBaseMapper().scoreAddList(currentTerm.getId());
        list.forEach(userId -> {
            vmUserScoreService.getUserScore(userId, currentTerm);
        });
    }

    /**
     * 每月1号凌晨00:05执行，仅在2026年1月作废上一周期的黑名单标签
     */
    @Scheduled(cron = "0 5 0 1 * ?")
    public void executeOnFirstDayOfMonth() {
        LocalDateTime now = LocalDateTime.now();
        int currentYear = now.getYear();
        int currentMonth = now.getMonthValue();
        // The job fires on the first of every month, but only the run in the year and month tested
        // here changes data, and it uses server local time.
        if (currentYear == 2026 && currentMonth == 1) {
            // Each undeleted tag row with status 0 and tag id vehicle_tag_hmd is set to status 1
            // and remote status 0, with the reason, time and system user recorded. Rows already at
            // status 1 are left alone.
            vehicleTagRxService.update(Wrappers.<VehicleTagRx>lambdaUpdate()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VehicleTagRx::getStatus, 0)
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                    .set(VehicleTagRx::getStatus, 1)
                    .set(VehicleTagRx::getRemoteStatus, 0)
                    .set(VehicleTagRx::getDelReason, "新周期开始，上一周期黑名单作废")
                    .set(VehicleTagRx::getDelTime, DateUtil.date())
                    .set(DaoBase::getUpdateTime, DateUtil.date())
                    .set(VehicleTagRx::getDelUserId, "system")
                    .set(VehicleTagRx::getDelUserName, "系统")
            );
        }
    }
}
