/*
 * Manages lottery rounds. It reads one round together with the caller's entry in it, and lists
 * rounds for users and for admins with a status worked out from the round's times and its batch
 * records. It also saves rounds. Saving checks that start ≤ end ≤ result time, and for "repeat"
 * rounds it enrols every user listed in the user-lottery-status table. It then replaces the
 * round's Hutool cron job so that drawLottery on VmLotteryBatchStatusService runs at the result
 * time. The job id is stored in the round's extra field, which lets a later save find and remove
 * the old job from the in-memory scheduler.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.mapper.VmLotteryMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLotteryBatchStatus;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLotteryStatus;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryManagerPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.SaveLotteryDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.LotteryInfoVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.LotteryUserInfoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.VmLotteryPageVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryManagePageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 摇号服务类
 * </p>
 *
 */
@Service
public class VmLotteryService extends ServiceImpl<VmLotteryMapper, VmLottery> {
    /**
     * Per-user entries in a lottery, keyed by user_id and lottery_id, with a status and a vehicle
     * id.
     */
    @Autowired
    VmUserLotteryService vmUserLotteryService;
    /**
     * Undeleted rows here mark users who are enrolled automatically: they set the status flag in
     * lotteryUserInfoVo and are the users added to "repeat" rounds.
     */
    @Autowired
    VmUserLotteryStatusService vmUserLotteryStatusService;
    /**
     * Any undeleted batch row for a lottery is read below as "drawing has begun", which ends the
     * chance to apply.
     */
    @Autowired
    VmLotteryBatchStatusService vmLotteryBatchStatusService;
    @Autowired
    VmUserVehicleService vmUserVehicleService;

    @Autowired
    RedisDataService redisDataService;

    /**
     * 获取用户信息
     * @param userId
     * @return
     */
    public LotteryUserInfoVo lotteryUserInfoVo(String userId){
        // The profile comes from Redis, so a user absent from the cache is rejected here even if
        // stored elsewhere.
        RedisUser user = redisDataService.getUser(userId);
        if (ObjectUtil.isEmpty(user)){
            throw new ApiException("该用户不存在");
        }

        LotteryUserInfoVo lotteryUserInfoVo = new LotteryUserInfoVo();
        lotteryUserInfoVo.setUserId(user.getId());
        lotteryUserInfoVo.setUserName(user.getName());
        lotteryUserInfoVo.setAvatar(user.getAvatar());
        lotteryUserInfoVo.setPhone(user.getPhone());
        // Status is 1 when the user has at least one undeleted status row, whatever the count, and
        // 0 otherwise; for example, a count of 2 gives 1.
        Long count = vmUserLotteryStatusService.count(new QueryWrapper<VmUserLotteryStatus>().eq("is_deleted", 0).eq("user_id", userId));
        int status = 0;
        if (count > 0){
            status = 1;
        }
        lotteryUserInfoVo.setStatus(status);

        return lotteryUserInfoVo;
    }

    /**
     * 摇号信息
     *
     * @return
     */
    public LotteryInfoVO getInfo(String lotteryId, String userId) {
        QueryWrapper<VmLottery> queryWrapper = new QueryWrapper<>();
        // The "vl." alias is used because the mapper's getInfo query joins other tables onto the
        // lottery.
        queryWrapper.eq("vl.is_deleted", 0).eq("vl.id", lotteryId).last("limit 1");
        LotteryInfoVO info = this.baseMapper.getInfo(queryWrapper);

        // The caller's entry may be null, and the branches below depend on whether it is.
        VmUserLottery userLottery = vmUserLotteryService.getOne(new QueryWrapper<VmUserLottery>().eq("user_id", userId).eq("lottery_id", lotteryId).eq("is_deleted", 0).last("limit 1"));
        // The raw entity is read as well because its start, end and result times decide canApply.
        VmLottery vmLottery = this.getOne(new QueryWrapper<VmLottery>().eq("id", lotteryId).eq("is_deleted", 0).last("limit 1"));
        if (ObjectUtil.isNull(info) || ObjectUtil.isNull(vmLottery)) {
            throw new ApiException("该摇号不存在");
        }
        // With no entry, canApply is 1 only while now lies strictly between startTime and endTime.
        if (ObjectUtil.isEmpty(userLottery)) {
            info.setApplyStatus(0);
            // 判断是否在报名时间内
            if (vmLottery.getStartTime().before(DateTime.now()) && vmLottery.getEndTime().after(DateTime.now())) {
                info.setCanApply(1);
            } else {
                info.setCanApply(0);
            }
        } else {
            // With an entry, the entry's status and creation time are copied into the VO.
            info.setApplyStatus(1);
            info.setLotteryStatus(userLottery.getStatus());
            info.setApplyTime(userLottery.getCreateTime());

            //判断是否可以报名
            if (vmLottery.getResultTime().after(DateTime.now())) {
                VmLotteryBatchStatus vmLotteryBatchStatusInfo = vmLotteryBatchStatusService.getOne(new QueryWrapper<VmLotteryBatchStatus>().eq("lottery_id", lotteryId).eq("is_deleted", 0).last("limit 1"));
                if (ObjectUtil.isEmpty(vmLotteryBatchStatusInfo)) {
                    info.setCanApply(1);
                } else {
                    info.setCanApply(0);
                }
            }
        }

        // judgeStatus becomes "already-apply" when the entry's vehicle is found, or "no-apply"
        // when there is no vehicle and the entry status is "success"; otherwise it is left
        // unchanged.
        if (ObjectUtil.isNotEmpty(userLottery)) {
            VmUserVehicle vmUserVehicle = vmUserVehicleService.getById(userLottery.getVehicleId());
            if (ObjectUtil.isNotEmpty(vmUserVehicle)) {
                info.setJudgeStatus("already-apply");
            } else if (StrUtil.equals(userLottery.getStatus(), "success")) {
                info.setJudgeStatus("no-apply");
            }
        }

        return info;
    }

    /**
     * 摇号列表
     *
     * @param dto
     * @return
     */
    public Page<VmLotteryPageVo> lotteryList(LotteryPageDTO dto, String userId) {
        QueryWrapper<VmLottery> qw = new QueryWrapper<>();
        qw.eq("vl.is_deleted", 0).orderByDesc("create_time");

        if (StrUtil.isNotEmpty(dto.getType())) {
            qw.eq("vl.type", dto.getType());
        }

        Page<VmLotteryPageVo> page = dto.pageObj();
        // With a status filter every row is read: the status is worked out below, not in SQL.
        Page<VmLotteryPageVo> vmLotteryPageVoPage = this.baseMapper.pageList(StrUtil.isNotEmpty(dto.getStatus()) ? new Page<>(1, -1) : page, qw);
        // Status is picked in this order: the user's own entry status; "finish" once the result
        // time has passed; "applying" inside the window while no batch row exists; "nostart"
        // before the start time; otherwise "wait". Example: no entry, result time still ahead,
        // inside the window but a batch row exists, so the status is "wait".
        for (VmLotteryPageVo record : vmLotteryPageVoPage.getRecords()) {
            // Each listed row costs one entry query, plus one batch query when the "applying"
            // check is reached.
            VmUserLottery oneUserLotteryInfo = vmUserLotteryService.getOne(new QueryWrapper<VmUserLottery>().eq("user_id", userId).eq("lottery_id", record.getId()).eq("is_deleted", 0).last("limit 1"));
            if (ObjectUtil.isNotNull(oneUserLotteryInfo)) {
                record.setStatus(oneUserLotteryInfo.getStatus());
            } else if (ObjectUtil.isEmpty(oneUserLotteryInfo) && record.getResultTime().before(DateTime.now())) {
                record.setStatus("finish");
            } else if (record.getStartTime().before(DateTime.now()) && record.getEndTime().after(DateTime.now()) && ObjectUtil.isEmpty(vmLotteryBatchStatusService.getOne(new QueryWrapper<VmLotteryBatchStatus>().eq("lottery_id", record.getId()).eq("is_deleted", 0).last("limit 1")))) {
                record.setStatus("applying");
            } else if (record.getStartTime().after(DateTime.now())) {
                record.setStatus("nostart");
            }else {
                record.setStatus("wait");
            }
        }

        // The filtered page keeps the current page and size that were asked for, not those of the
        // unbounded query.
        Page<VmLotteryPageVo> resultStatusPage = new Page<>(page.getCurrent(), page.getSize());
        List<VmLotteryPageVo> resultList = new ArrayList<>();
        // The status filter runs in memory over every row, and the page asked for is cut from the
        // matches.
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            vmLotteryPageVoPage.getRecords().forEach(o -> {
                if (StrUtil.equals(o.getStatus(), dto.getStatus())) {
                    resultList.add(o);
                }
            });
            resultStatusPage.setTotal(resultList.size());
            // ListUtil.page counts pages from zero, hence current − 1. Example: current 2, size 10
            // and 25 matches return matches 10 to 19, with a total of 25.
            resultStatusPage.setRecords(ListUtil.page((int) page.getCurrent() - 1, (int) page.getSize(), resultList));
            return resultStatusPage;
        } else {
            return vmLotteryPageVoPage;
        }
    }

    /**
     * 保存摇号
     *
     * @param dto
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveLottery(SaveLotteryDTO dto) {
        VmLottery vmLottery;
        // A new round is built from the DTO alone. An existing one is loaded and then overwritten
        // by the DTO's properties, so its missing fields keep their stored values.
        if (StrUtil.isEmpty(dto.getId())) {
            vmLottery = BeanUtil.copyProperties(dto, VmLottery.class);
        } else {
            vmLottery = getById(dto.getId());
            if (ObjectUtil.isNull(vmLottery)) {
                throw new ApiException("该摇号不存在");
            }
            BeanUtil.copyProperties(dto, vmLottery);
        }
        //校验报名开始时间不能晚于报名结束时间
        if (vmLottery.getStartTime().after(vmLottery.getEndTime())){
            throw new ApiException("开始时间必须在结束时间之前");
        }

        // The result time may equal the end time, but may not come before it.
        if (vmLottery.getEndTime().after(vmLottery.getResultTime()) ){
            throw new ApiException("摇号时间必须在报名结束时间之后");
        }
        if (StrUtil.isEmpty(dto.getId())) {
            // Saving first lets MyBatis-Plus fill in the id that the entries below and the cron
            // task use.
            this.save(vmLottery);
            if (StrUtil.equals("repeat", dto.getType())) {
                // Each distinct user id from the undeleted status rows gets one "wait" entry in
                // the new round.
                List<String> allAutoUserId = vmUserLotteryStatusService.list(new QueryWrapper<VmUserLotteryStatus>().eq("is_deleted", 0).select("user_id"))
                        .stream().map(VmUserLotteryStatus::getUserId).distinct().collect(Collectors.toList());
                for (String userId : allAutoUserId) {
                    VmUserLottery vmUserLottery = new VmUserLottery();
                    vmUserLottery.setLotteryId(vmLottery.getId());
                    vmUserLottery.setUserId(userId);
                    vmUserLottery.setStatus("wait");
                    vmUserLotteryService.save(vmUserLottery);
                }
            }
        } else {
            // On edit, only auto users with no undeleted entry in this round are added, so saving
            // again does not duplicate entries. These entries also take the DTO's vehicleTypeId as
            // their vehicle id.
            if (StrUtil.equals("repeat", dto.getType())) {
                List<String> allAutoUserId = vmUserLotteryStatusService.list(new QueryWrapper<VmUserLotteryStatus>().eq("is_deleted", 0).select("user_id"))
                        .stream().map(VmUserLotteryStatus::getUserId).distinct().collect(Collectors.toList());
                List<String> alreadyApplyUserId = vmUserLotteryService.list(new QueryWrapper<VmUserLottery>().eq("lottery_id", vmLottery.getId()).eq("is_deleted", 0))
                        .stream().map(VmUserLottery::getUserId).distinct().collect(Collectors.toList());

                List<String> autoNoApplyUserId = allAutoUserId.stream().filter(o -> !alreadyApplyUserId.contains(o)).collect(Collectors.toList());
                for (String needApplyUserId : autoNoApplyUserId) {
                    VmUserLottery vmUserLottery = new VmUserLottery();
                    vmUserLottery.setUserId(needApplyUserId);
                    vmUserLottery.setLotteryId(vmLottery.getId());
                    vmUserLottery.setStatus("wait");
                    vmUserLottery.setVehicleId(dto.getVehicleTypeId());
                    vmUserLotteryService.save(vmUserLottery);
                }
            }
        }

        // 上次的定时任务停止
        if (!StrUtil.isEmpty(vmLottery.getExtra())) {
            // An earlier job id kept in extra is removed before a new job is scheduled, so each
            // save leaves one job per round.
            CronUtil.remove(vmLottery.getExtra());
        }
        //添加定时器
        //结果时间定时任务
        String schedulingPattern = DateUtil.format(vmLottery.getResultTime(), "ss mm HH dd MM ?");
        // The task captures this entity and calls drawLottery with its id when the pattern
        // matches. schedule returns the job id.
        String schedule = CronUtil.schedule(schedulingPattern, (Task) () -> {
            vmLotteryBatchStatusService.drawLottery(vmLottery.getId());
        });

        // The job id is written to extra, and saveOrUpdate stores it, so a new round is written
        // twice.
        vmLottery.setExtra(schedule);
        this.saveOrUpdate(vmLottery);
        // The scheduler starts only once, and second matching must be on before start because the
        // pattern begins with a seconds field.
        if (!CronUtil.getScheduler().isStarted()) {
            CronUtil.setMatchSecond(true);
            CronUtil.start();
        }
    }

    /**
     * 后台摇号列表
     *
     * @param dto
     * @return
     */
    public Page<VmLotteryManagePageVo> lotteryManageList(LotteryManagerPageDTO dto) {
        QueryWrapper<VmLottery> qw = new QueryWrapper<>();
        qw.eq("vl.is_deleted", 0).orderByDesc("create_time");

        if (StrUtil.isNotEmpty(dto.getType())) {
            qw.eq("vl.type", dto.getType());
        }
        // Keyword search applies to the title column.
        dto.likeColumns(qw, "vl.title");
        Page<VmLotteryManagePageVo> page = dto.pageObj();
        // With a status filter every row is read: the status is worked out below, not in SQL.
        Page<VmLotteryManagePageVo> vmLotteryManagerPageVoPage = this.baseMapper.managerPageList(StrUtil.isNotEmpty(dto.getStatus()) ? new Page<>(1, -1) : page, qw);
        for (VmLotteryManagePageVo record : vmLotteryManagerPageVoPage.getRecords()) {
            // A round counts as "finish" when an undeleted batch-3 row exists or the result time,
            // parsed from "yyyy-MM-dd HH:mm:ss", has passed. Otherwise it is "wait" after the end
            // time while no batch row exists (deleted rows included), "nostart" before the start
            // time, "applying" inside the window, and in any other case it keeps the status the
            // mapper returned.
            if (!ObjectUtil.isNotEmpty(vmLotteryBatchStatusService.getOne(new QueryWrapper<VmLotteryBatchStatus>().eq("lottery_id", record.getId()).eq("is_deleted", 0).eq("batch", 3).last("limit 1")))
                    && !DateUtil.parse(record.getResultTime(), "yyyy-MM-dd HH:mm:ss").before(DateTime.now())) {
                if (record.getEndTime().before(DateTime.now()) && ObjectUtil.isEmpty(vmLotteryBatchStatusService.getOne(new QueryWrapper<VmLotteryBatchStatus>().eq("lottery_id", record.getId()).last("limit 1")))) {
                    record.setStatus("wait");
                } else if (record.getStartTime().after(DateTime.now())) {
                    record.setStatus("nostart");
                } else if (record.getStartTime().before(DateTime.now()) && record.getEndTime().after(DateTime.now())){
                    record.setStatus("applying");
                }

            } else {
                record.setStatus("finish");
            }
        }

        Page<VmLotteryManagePageVo> resultStatusPage = new Page<>(page.getCurrent(), page.getSize());
        List<VmLotteryManagePageVo> resultList = new ArrayList<>();
        // Same in-memory filter as lotteryList, over every row, then cut to the page asked for.
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            vmLotteryManagerPageVoPage.getRecords().forEach(o -> {
                if (StrUtil.equals(o.getStatus(), dto.getStatus())) {
                    resultList.add(o);
                }
            });
            resultStatusPage.setTotal(resultList.size());
            // As in lotteryList, the page index is zero-based here, hence current − 1.
            resultStatusPage.setRecords(ListUtil.page((int) page.getCurrent() - 1, (int) page.getSize(), resultList));
            return resultStatusPage;
        } else {
            return vmLotteryManagerPageVoPage;
        }
    }

    /**
     * 获取现在报名中的摇号信息
     * @param now
     * @return
     */
    public List<VmLottery> getNowApplyingLottery(DateTime now){
        // The rounds to return are chosen in the mapper's query, using the given time.
        return this.baseMapper.getNowApplyingLottery(now);
    }


}
