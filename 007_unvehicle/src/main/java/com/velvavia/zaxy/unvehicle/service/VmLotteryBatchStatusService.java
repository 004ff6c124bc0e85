/*
 * Runs and exports the draw for one lottery issue, storing each user's result per round as batch
 * status rows. drawLottery reads the issue and its sign-ups, resets every sign-up to refused,
 * draws two random rounds, merges them into a third candidate round and draws the final winners
 * from it, then updates sign-ups and messages each candidate. A live batch 3 row marks an issue as
 * drawn, which blocks a second draw and is what exportSuccessUser reads. getLotteryBatchPage lists
 * stored batch rows through a custom mapper query.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.cron.CronUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmLotteryBatchStatusMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLotteryBatchStatus;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLottery;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryBatchPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.LotteryExportVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryBatchPageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VmLotteryBatchStatusService extends ServiceImpl<VmLotteryBatchStatusMapper, VmLotteryBatchStatus> {

    /**
     * Injected lazily, so Spring supplies a proxy and resolves the real lottery service on first
     * use.
     */
    @Lazy
    @Autowired
    VmLotteryService vmLotteryService;

    @Autowired
    VmUserLotteryService vmUserLotteryService;

    @Autowired
    VmUserMessageService vmUserMessageService;

    @Autowired
    RedisDataService redisDataService;

    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;

    // 获取批次中签结果
    public List<VmLotteryBatchPageVo> getLotteryBatchPage(LotteryBatchPageDTO lotteryBatchPageDTO) {
        QueryWrapper<VmLotteryBatchStatus> queryWrapper = new QueryWrapper<>();
        // The vlbs. prefix must match the table alias in the mapper's getLotteryBatchList query,
        // which also receives the database name from unVehicleDataBaseBean.
        queryWrapper.eq("vlbs.lottery_id", lotteryBatchPageDTO.getLotteryId())
                .eq("vlbs.is_deleted", 0);
        return this.baseMapper.getLotteryBatchList(queryWrapper, unVehicleDataBaseBean.getName());
    }

    // 手动摇号
    @Transactional(rollbackFor = Exception.class)
    public void drawLottery(String id) {
        VmLottery vmLottery = vmLotteryService.getById(id);
        List<VmUserLottery> vmUserLotteries = vmUserLotteryService.list(new QueryWrapper<VmUserLottery>()
                .eq("lottery_id", id)
                .eq("is_deleted", 0));
        // 需要报名的用户id
        List<String> allUserIdByLotteryId = vmUserLotteries.stream().map(VmUserLottery::getUserId).distinct().collect(Collectors.toList());
        // With no sign-ups the issue's cron task, whose id is kept in extra, is removed before the
        // exception is thrown; a transaction rollback does not restore it.
        if (ObjectUtil.isEmpty(allUserIdByLotteryId)) {
            if (StrUtil.isNotEmpty(vmLottery.getExtra())) {
                CronUtil.remove(vmLottery.getExtra());
            }
            throw new ApiException("该摇号期次暂无人员报名");
        }
        // 判断是不是已经摇过号了
        VmLotteryBatchStatus finalBatchStatus = this.getOne(new QueryWrapper<VmLotteryBatchStatus>()
                .eq("lottery_id", id)
                .eq("is_deleted", 0)
                .eq("batch", 3)
                .last("limit 1"));
        // Any live batch 3 row means a final round already exists, so a repeat draw is refused
        // before anything is written.
        if (ObjectUtil.isNotEmpty(finalBatchStatus)) {
            throw new ApiException("此期已摇号，无需重复摇号");
        }
        //限制摇号人数
        int limitPerson;
        // limitPerson is the smaller of the sign-up count and the issue limit, e.g. 5 sign-ups
        // with a limit of 8 gives 5, so a round never asks for more users than exist.
        if(allUserIdByLotteryId.size()<vmLottery.getLimit()) {
            limitPerson = allUserIdByLotteryId.size();
        } else {
            limitPerson = vmLottery.getLimit();
        }
        // 将数据库中的报名用户全部置为refused
        List<VmUserLottery> needUpdateVmUserLotteryList = new ArrayList<>();
        // Every live sign-up is marked refused first; only final winners are later switched to
        // success, so losing candidates and users never drawn both stay refused.
        List<VmUserLottery> vmUserLotteryList = vmUserLotteryService.list(new QueryWrapper<VmUserLottery>()
                .eq("lottery_id", id)
                .eq("is_deleted", 0));
        for (VmUserLottery vmUserLottery : vmUserLotteryList) {
            vmUserLottery.setStatus("refused");
            needUpdateVmUserLotteryList.add(vmUserLottery);
        }
        vmUserLotteryService.saveOrUpdateBatch(needUpdateVmUserLotteryList);

        // 第一次摇号
        Set<String> randomUserList1 = RandomUtil.randomEleSet(allUserIdByLotteryId, limitPerson);
        List<VmLotteryBatchStatus> addRandom1 = new ArrayList<>();
        for (String userId : randomUserList1) {
            VmLotteryBatchStatus vmLotteryBatchStatus = new VmLotteryBatchStatus();
            vmLotteryBatchStatus.setBatch(1);
            vmLotteryBatchStatus.setLotteryId(id);
            vmLotteryBatchStatus.setUserId(userId);
            vmLotteryBatchStatus.setStatus("success");
            addRandom1.add(vmLotteryBatchStatus);
        }
        this.saveOrUpdateBatch(addRandom1);
        // 第二次摇号
        List<VmLotteryBatchStatus> addRandom2 = new ArrayList<>();
        Set<String> randomUserList2 = RandomUtil.randomEleSet(allUserIdByLotteryId, limitPerson);
        for (String userId : randomUserList2) {
            VmLotteryBatchStatus vmLotteryBatchStatus = new VmLotteryBatchStatus();
            vmLotteryBatchStatus.setBatch(2);
            vmLotteryBatchStatus.setLotteryId(id);
            vmLotteryBatchStatus.setUserId(userId);
            vmLotteryBatchStatus.setStatus("success");
            addRandom2.add(vmLotteryBatchStatus);
        }
        this.saveOrUpdateBatch(addRandom2);
        // 第三次摇号，
        // 第一步：两次摇号中签结果合并去重，作为本次摇号的备选人员
        Set<String> allUserIdAddRandom3 = new HashSet<>();
        // The union holds between limitPerson and twice that many users, e.g. with a limit of 3,
        // {a,b,c} and {c,d,e} give five candidates.
        allUserIdAddRandom3.addAll(randomUserList1);
        allUserIdAddRandom3.addAll(randomUserList2);
        // 保存前两次摇号的备选人员数据
        List<VmLotteryBatchStatus> allRandom3 = new ArrayList<>();
        for (String userId : allUserIdAddRandom3) {
            VmLotteryBatchStatus vmLotteryBatchStatus = new VmLotteryBatchStatus();
            vmLotteryBatchStatus.setBatch(3);
            vmLotteryBatchStatus.setLotteryId(id);
            vmLotteryBatchStatus.setUserId(userId);
            // 先默认都不中签
            vmLotteryBatchStatus.setStatus("fail");
            allRandom3.add(vmLotteryBatchStatus);
        }
        this.saveOrUpdateBatch(allRandom3);
        // 第二步：从备选人员中抽出中签人员，抽出后，中签名单去重，即为最终中签名单
        // 保存中签名单
        Set<String> successUserList = RandomUtil.randomEleSet(allUserIdAddRandom3, limitPerson);
        // 更新中签情况，未中签人员的状态默认为fail
        List<VmLotteryBatchStatus> needUpdateList = new ArrayList<>();
        // 中签人保存中签信息并发送通知，更新中签人员状态
        for (String userId : successUserList) {
            // 中签结果的状态改为成功
            VmLotteryBatchStatus one = this.getOne(new QueryWrapper<VmLotteryBatchStatus>()
                    .eq("user_id", userId)
                    .eq("is_deleted", 0)
                    .eq("batch", 3)
                    .eq("lottery_id", id)
                    .last("limit 1"));
            // The final draw takes limitPerson winners from the candidates, three of the five in
            // the example; each winner's stored batch 3 row is reloaded, and a missing one is
            // skipped.
            if (ObjectUtil.isEmpty(one)) {
                continue;
            }
            one.setStatus("success");
            needUpdateList.add(one);
            // 更新报名表，当前已中签
            VmUserLottery userLottery = vmUserLotteryService.getOne(new QueryWrapper<VmUserLottery>()
                    .eq("user_id", userId)
                    .eq("lottery_id", id)
                    .eq("is_deleted", 0));
            // A winner without a live sign-up row aborts the draw, and rollbackFor =
            // Exception.class undoes this transaction's database writes so far.
            if (ObjectUtil.isEmpty(userLottery)) {
                throw new ApiException("该用户绑定的摇号期次不存在");
            }
            userLottery.setStatus("success");
            vmUserLotteryService.updateById(userLottery);
            // 中签消息
            String content = "很幸运，您在" + vmLottery.getTitle() + "摇号命中，有资格申请车牌";
            vmUserMessageService.addMessage(userId, "lottery", id, content);
        }
        // The collected batch 3 rows are saved in one batch after the loop, switching winners from
        // fail to success.
        this.saveOrUpdateBatch(needUpdateList);
        // 未中签人员发送通知
        List<String> failUserIdList = allUserIdAddRandom3.stream()
                .filter(i -> !successUserList.contains(i)).collect(Collectors.toList());
        // Only candidates who lost are told they missed; users never drawn in rounds 1 or 2 get no
        // message.
        for (String userId : failUserIdList) {
            // 未中签消息
            String content = "很遗憾，您在" + vmLottery.getTitle() + "未摇中";
            vmUserMessageService.addMessage(userId, "lottery", id, content);
        }
        // After a completed draw the issue's cron task is removed so the scheduled draw does not
        // run again.
        if (StrUtil.isNotEmpty(vmLottery.getExtra())) {
            CronUtil.remove(vmLottery.getExtra());
        }
    }

    // 导出中签名单
    public String exportSuccessUser(String id) {
        VmLottery vmLottery = vmLotteryService.getById(id);
        // Only final-round successes are exported; rows from rounds 1 and 2 are ignored.
        List<VmLotteryBatchStatus> vmLotterySuccessList = this.baseMapper.selectList(new QueryWrapper<VmLotteryBatchStatus>()
                .eq("lottery_id", id)
                .eq("is_deleted", 0)
                .eq("batch", 3)
                .eq("status", "success"));
        List<LotteryExportVo> exportVoList = new ArrayList<>();
        for (VmLotteryBatchStatus vmLotteryBatchStatus : vmLotterySuccessList) {
            RedisUser user = redisDataService.getUser(vmLotteryBatchStatus.getUserId());
            // Names and numbers come from the Redis user data, and one user missing there fails
            // the whole export.
            if (ObjectUtil.isEmpty(user)) {
                throw new ApiException("查询不到此用户信息");
            }
            LotteryExportVo lotteryExportVo = new LotteryExportVo();
            lotteryExportVo.setName(user.getName());
            lotteryExportVo.setNo(user.getNo());
            lotteryExportVo.setCreateTime(DateUtil.format(vmLotteryBatchStatus.getCreateTime(), DatePattern.NORM_DATETIME_PATTERN));
            exportVoList.add(lotteryExportVo);
        }
        // The sheet is written to a random xlsx path, and the method returns that file's HTTP
        // path.
        FileUploadPath exportFile = FileUploadPath.random("xlsx");
        EasyExcel.write(exportFile.getAbsolutePath(), LotteryExportVo.class).sheet(vmLottery.getTitle() + "摇中名单").doWrite(exportVoList);
        return exportFile.getHttpPath();
    }
}
