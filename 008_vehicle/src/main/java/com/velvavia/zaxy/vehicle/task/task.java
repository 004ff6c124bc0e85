/*
 * Runs five daily Spring-scheduled jobs over vehicle registrations, tag links, plate-change
 * records and user scores, each reading rows through the injected MyBatis-Plus services, changing
 * the entities in memory and writing them back. expiredJob sends 30-, 7- and 1-day expiry notices
 * and marks overdue vehicles expired, while vehicleTagExpiredJob attaches an expired tag to any
 * overdue vehicle. cancelTag and cancelTagByTerm lift temporary and hmd tags and reset the
 * holders' scores to the current term's score. vehicleChangeJob applies a plate change on its
 * start day and reverts it the day after it expires. The jobs share no in-memory state; their
 * order comes only from the cron times 0:00, 0:05, 0:10 and 1:00.
 */
package com.velvavia.zaxy.vehicle.task;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.vehicle.pojos.ApiMsg;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleRuleTermService;
import com.velvavia.zaxy.vehicle.service.VehicleTagRxService;
import com.velvavia.zaxy.vehicle.service.VehicleTypeService;
import com.velvavia.zaxy.vehicle.service.VehicleUserMessageService;
import com.velvavia.zaxy.vehicle.service.VehicleUserScoreService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;
import com.velvavia.zaxy.vehicle.utils.MessageSendUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Configuration with scheduling enabled, so Spring's scheduler invokes each cron-annotated method
 * below; the class holds nothing but its injected services.
 */
@Configuration
@EnableScheduling
public class task {

    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    VehicleUserMessageService vehicleUserMessageService;
    @Resource
    VehicleChangeService vehicleChangeService;
    @Resource
    VehicleTagRxService vehicleTagRxService;
    @Resource
    VehicleRuleTermService vehicleRuleTermService;
    @Resource
    MessageSendUtil messageSendUtil;
    @Autowired
    private VehicleTypeService vehicleTypeService;



    /**
     * Each notice check shifts expireTime back and compares calendar days with today, e.g.
     * expireTime on the 31st minus 7 gives the 24th, so the 7-day notice fires only on the 24th's
     * run. The three offsets fall on different days, so at most one ApiMsg is built per vehicle
     * per run.
     */
    @Scheduled(cron = "0 0 1 * * ?") // 每天凌晨1点

    /*
     * 步骤：
     * 1、有效期前30天发送消息
     * 2、前7天也需要要发送
     * 3、前1天也需要发送
     * 4、当前日期大于过期日期后，就更新已过期
     * */
    public void expiredJob() {
        // 查出来所有有效的车各种信息
        List<VehicleUser> vehicleUsers = vehicleUserService.list(Wrappers.lambdaQuery(VehicleUser.class).eq(VehicleUser::getStatus, "succeed").eq(DaoBase::getIsDeleted, 0));
        // Nothing to notify or expire, so both the SMS lookups and the batch update are skipped.
        if (vehicleUsers.isEmpty()) {
            return;
        }
        // Expired vehicles are gathered and saved in one batch after the loop rather than updated
        // one by one.
        List<VehicleUser> expiredVehicles = new ArrayList<>();
        vehicleUsers.forEach(vehicle -> {
            ApiMsg apiMsg = null;
            // 有效期前30天就发消息
            if (DateUtil.isSameDay(DateUtil.date(), DateUtil.offsetDay(vehicle.getExpireTime(), -30))) {

                // The in-app message is stored at once, while the ApiMsg built next is only sent
                // further down, after its plate parameters are filled in.
                vehicleUserMessageService.addMessage(vehicle.getUserId(), StrUtil.format("您的车辆还有30天过期", new Object[0]), "vehicleExamine", vehicle.getId());
                apiMsg = new ApiMsg("MSG0003", vehicle.getUserId(), "机动车类型资格到期前1个月", "student/vehicle");
            }
            if (DateUtil.isSameDay(DateUtil.date(), DateUtil.offsetDay(vehicle.getExpireTime(), -7))) {
                vehicleUserMessageService.addMessage(vehicle.getUserId(), StrUtil.format("您的车辆还有7天过期", new Object[0]), "vehicleExamine", vehicle.getId());
                apiMsg = new ApiMsg("MSG0004", vehicle.getUserId(), "机动车类型资格到期前7天", "student/vehicle");
            }
            if (DateUtil.isSameDay(DateUtil.date(), DateUtil.offsetDay(vehicle.getExpireTime(), -1))) {
                vehicleUserMessageService.addMessage(vehicle.getUserId(), "您的车辆还有1天过期", "vehicleExamine", vehicle.getId());
                apiMsg = new ApiMsg("MSG0005", vehicle.getUserId(), "机动车类型资格到期前1天", "student/vehicle");
            }


            // The comparison includes the time of day: an expireTime of 00:00 on day D is already
            // past at the 1:00 run of D, while 23:59 on D is first caught on D+1.
            if (DateUtil.compare(new Date(), vehicle.getExpireTime()) > 0) {
                vehicle.setStatus("expired");
                expiredVehicles.add(vehicle);
            }


            // The vehicle type is read only when a notice is due; a missing or deleted type still
            // sends the SMS with an empty plateType.
            if (apiMsg != null) {
                // 通知短信
                VehicleType vehicleType = vehicleTypeService.getOne(new QueryWrapper<VehicleType>().eq("id", vehicle.getVehicleTypeId()).eq("is_deleted", 0));
                apiMsg.getParams().put("plateNo", vehicle.getCarNo());
                apiMsg.getParams().put("plateType", vehicleType == null ? "" : vehicleType.getName());
                messageSendUtil.sendMsg(apiMsg, vehicle.getNo());
            }

        });
        // Status changes are written back as whole entities through updateBatchById.
        if (CollUtil.isNotEmpty(expiredVehicles)) {
            vehicleUserService.updateBatchById(expiredVehicles);
        }
    }

    @Autowired
    private VehicleUserScoreService vehicleUserScoreService;


    /**
     * Lifts active (status 0) temporary and hmd tags by setting status 1; tags with no end time
     * are treated as permanent and left alone.
     */
    @Scheduled(cron = "0 5 0 * * ?") // 每天凌晨0点5分执行
    public void cancelTag() {

        List<VehicleTagRx> list = vehicleTagRxService.list(Wrappers.lambdaQuery(VehicleTagRx.class).eq(DaoBase::getIsDeleted, 0).eq(VehicleTagRx::getStatus, 0).in(VehicleTagRx::getTagId, "vehicle_tag_temporary", "vehicle_tag_hmd"));
        // empty就直接返回
        if (CollUtil.isEmpty(list)) {
            return;
        }
        for (VehicleTagRx vehicleTagRx : list) {
            // 如果是长期，跳过
            if (vehicleTagRx.getEndTime() == null) {
                continue;
            }
            // 判断结束时间是不是昨天
            if (DateUtil.isSameDay(DateUtil.yesterday(), vehicleTagRx.getEndTime())) {
                vehicleTagRx.setStatus(1);
                vehicleTagRxService.updateById(vehicleTagRx);

                String userId = vehicleTagRx.getUserId();
                // The current term is fetched for each lifted tag, and every non-deleted score row
                // of that user is set to the term's score.
                VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
                vehicleUserScoreService.update(Wrappers.lambdaUpdate(VehicleUserScore.class).eq(VehicleUserScore::getUserId, userId).eq(DaoBase::getIsDeleted, 0).set(VehicleUserScore::getScore, currentTerm.getScore()));
            }
        }
    }

    /**
     * Handles succeeded "change" records grouped by useStatus: group 0 moves to 1 on its start day
     * and group 1 moves to 2 the day after expiry. Any other status is left untouched.
     */
    @Scheduled(cron = "0 10 0 * * ?") // 每天凌晨0点10分执行
    public void vehicleChangeJob() {
        List<VehicleChange> list = vehicleChangeService.list(Wrappers.lambdaQuery(VehicleChange.class).eq(DaoBase::getIsDeleted, 0).eq(VehicleChange::getStatus, "succeed").eq(VehicleChange::getType, "change"));

        Map<Integer, List<VehicleChange>> listMap = list.stream().collect(Collectors.groupingBy(VehicleChange::getUseStatus));
        if (CollUtil.isNotEmpty(listMap)) {
            listMap.forEach((k, v) -> {
                List<VehicleUser> update = new ArrayList<>();
                List<VehicleChange> vehicleChanges = new ArrayList<>();
                v.forEach(change -> {
                    VehicleUser vehicleUser = vehicleUserService.getById(change.getVehicleId());

                    if (k == 0) {
                        // 0未使用状态改成使用
                        // 当初始时间于当天是一天的时候，更改状态为使用状态
                        if (DateUtil.isSameDay(change.getStartTime(), DateUtil.date())) {
                            change.setUseStatus(1);
                            vehicleUser.setCarNo(change.getNewCarNo());
                            vehicleChanges.add(change);
                            update.add(vehicleUser);
                        }
                    } else if (k == 1) {
                        // 过期时间为昨天时恢复原车牌
                        if (DateUtil.isSameDay(change.getExpireTime(), DateUtil.offsetDay(DateUtil.date(), -1))) {
                            change.setUseStatus(2);
                            vehicleUser.setCarNo(change.getCarNo());
                            vehicleChanges.add(change);
                            update.add(vehicleUser);
                        }
                    }

                });
                // Each group saves its vehicles and its change records in two separate batch
                // updates.
                if (!update.isEmpty()) {
                    vehicleUserService.updateBatchById(update);
                }
                if (!vehicleChanges.isEmpty()) {
                    vehicleChangeService.updateBatchById(vehicleChanges);
                }
            });
        }


    }

    /**
     * Runs at midnight, before cancelTag, and acts only on the day the current term starts.
     */
    @Scheduled(cron = "0 0 0 * * ?") // 每天凌晨0点执行
    public void cancelTagByTerm() {
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();

        // 判断当天是不是段的第一天
        boolean sameDay = DateUtil.isSameDay(currentTerm.getStartTime(), DateUtil.date());
        // On every other day nothing is cleared, so tags are deleted and scores reset once per
        // term.
        if (!sameDay) {
            return;
        }
        // 分数重置为当前学期分数: the tag holders are read before their tags are deleted
        List<VehicleTagRx> list = vehicleTagRxService.list(Wrappers.lambdaQuery(VehicleTagRx.class).eq(DaoBase::getIsDeleted, 0).eq(VehicleTagRx::getStatus, 0).in(VehicleTagRx::getTagId, "vehicle_tag_temporary", "vehicle_tag_hmd"));

        // 将标签置为删除
        vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .in(VehicleTagRx::getTagId, "vehicle_tag_hmd", "vehicle_tag_temporary")
                .set(DaoBase::getIsDeleted, 1));

        // empty就直接返回
        if (CollUtil.isEmpty(list)) {
            // The tag deletion above has already run by now, so an empty list only skips the score
            // reset.
            return;
        }
        // Unlike cancelTag, tags without an end time are included. A user holding both tag types
        // appears twice and simply gets the same score written twice.
        for (VehicleTagRx vehicleTagRx : list) {
            String userId = vehicleTagRx.getUserId();
            vehicleUserScoreService.update(Wrappers.lambdaUpdate(VehicleUserScore.class).eq(VehicleUserScore::getUserId, userId).eq(DaoBase::getIsDeleted, 0).set(VehicleUserScore::getScore, currentTerm.getScore()));
        }
    }


    /**
     * Takes both succeed and expired vehicles and compares times directly, so an overdue vehicle
     * is tagged at 0:10, before expiredJob changes its status at 1:00.
     */
    @Scheduled(cron = "0 10 0 * * ?") // 每天凌晨0点10分执行

    public void vehicleTagExpiredJob() {
        String TAG_ID_EXPIRED = "vehicle_tag_expired";
        // 查出所有有效或已过期的车辆
        List<VehicleUser> vehicleUsers = vehicleUserService.list(Wrappers.lambdaQuery(VehicleUser.class).in(VehicleUser::getStatus, "succeed", "expired").eq(DaoBase::getIsDeleted, 0));
        // 通过车辆id查询车辆标签，查询过期标签，如果没有过期标签，就创建过期标签

        // 遍历所有的车辆
        vehicleUsers.forEach(vehicle -> {
            // 如果当前时间已超过过期时间
            if (DateUtil.compare(new Date(), vehicle.getExpireTime()) > 0) {
                // 然后再去标签里面查询是否有过期标签，如果有过期标签，直接返回，没有过期标签，直接插入过期标签
                VehicleTagRx one = vehicleTagRxService.getOne(Wrappers.lambdaQuery(VehicleTagRx.class).eq(DaoBase::getIsDeleted, 0).eq(VehicleTagRx::getVehicleId, vehicle.getId()).eq(VehicleTagRx::getStatus, 0).eq(VehicleTagRx::getTagId, TAG_ID_EXPIRED).last("limit 1"));
                // Returning from the lambda skips only this vehicle, so a vehicle that already has
                // an active expired tag gets no second one.
                if (one != null) {
                    return;
                }
                // Status 0 matches the lookup above, so later runs find this tag and do not insert
                // it again.
                VehicleTagRx vehicleTagRx = new VehicleTagRx();
                vehicleTagRx.setVehicleId(vehicle.getId());
                vehicleTagRx.setOperationUserName("定时任务vehicleTagExpiredJob");
                vehicleTagRx.setOperationUserId("System");
                vehicleTagRx.setTagId(TAG_ID_EXPIRED);
                vehicleTagRx.setUserId(vehicle.getUserId());
                vehicleTagRx.setStatus(0);
                vehicleTagRxService.save(vehicleTagRx);
            }
        });


    }
}
