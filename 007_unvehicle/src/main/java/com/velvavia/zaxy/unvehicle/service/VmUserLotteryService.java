/*
 * Records users' sign-ups for lottery periods and switches a user's automatic sign-up on or off.
 * With a lottery id, saveLottery registers the user for that lottery. Without one, it toggles the
 * auto flag kept by VmUserLotteryStatusService and, if the flag ends up on, signs the user up for
 * each lottery VmLotteryService reports as open now. Registrations are soft-deleted through
 * is_deleted, and the duplicate checks look only at rows where it is 0, so a withdrawn user can
 * register again.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmUserLotteryMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLotteryStatus;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.ApplyLotteryDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryApplyListDto;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.LotteryApplyListVo;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VmUserLotteryService extends ServiceImpl<VmUserLotteryMapper, VmUserLottery> {

    @Autowired
    VmUserLotteryStatusService vmUserLotteryStatusService;

    @Autowired
    @Lazy
    VmLotteryService vmLotteryService;

    @Autowired
    RedisDataService redisDataService;

    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;


    /**
     * Runs in one transaction that rolls back on any exception, so a status toggle or new status
     * row is undone if the automatic sign-up after it fails.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveLottery(ApplyLotteryDTO dto, String userId) {
        redisDataService.getUser(userId);
        // Name and phone are only checked for presence; this method stores neither.
        if (ObjectUtil.isEmpty(dto.getName()) || ObjectUtil.isEmpty(dto.getPhone())) {
            throw new ApiException("用户姓名或手机号未上传");
        }

        // 判断是否需要手动申报,或者直接开启自动申报
        if (ObjectUtil.isEmpty(dto.getLotteryId())) {



            VmUserLotteryStatus vmUserLotteryStatus = vmUserLotteryStatusService.getOne(new QueryWrapper<VmUserLotteryStatus>()
                    .eq("user_id", userId));
            // An existing status row means the user has chosen before, so the flag is flipped; a
            // result of 0 means automatic sign-up is now on.
            if (ObjectUtil.isNotEmpty(vmUserLotteryStatus)) {
                // 用户开启过自动申报
                Integer openAuto = vmUserLotteryStatusService.changeLottery(userId);
                // 开启自动申报
                if (openAuto == 0) {
                    autoApplyingLottery(userId);
                }
            } else {
                VmUserLotteryStatus userLottery = new VmUserLotteryStatus();
                userLottery.setUserId(userId);
                userLottery.setIsDeleted(0);
                vmUserLotteryStatusService.save(userLottery);
                autoApplyingLottery(userId);
            }
        } else {
            // 手动申报
            QueryWrapper<VmUserLottery> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("user_id", userId)
                    .eq("is_deleted", 0)
                    .eq("lottery_id", dto.getLotteryId())
                    .last("limit 1");
            VmUserLottery vmUserLottery = baseMapper.selectOne(queryWrapper);
            // Only an active row blocks a new manual sign-up; a withdrawn one does not.
            if (!ObjectUtil.isEmpty(vmUserLottery)) {
                throw new ApiException("你已经报名该活动，无需再次报名");
            }
            VmUserLottery userLottery = new VmUserLottery();
            userLottery.setUserId(userId);
            userLottery.setLotteryId(dto.getLotteryId());
            userLottery.setStatus("wait");
            save(userLottery);
        }

    }

    /**
     * Skips lotteries the user is already actively registered for, so repeated calls add no
     * duplicates: with three open lotteries and one existing registration, two wait rows are
     * inserted.
     */
    private void autoApplyingLottery(String userId) {

        List<VmLottery> lotteryList = vmLotteryService.getNowApplyingLottery(DateTime.now());
        if (ObjectUtil.isNotEmpty(lotteryList)) {
            for (VmLottery vmLottery : lotteryList) {
                QueryWrapper<VmUserLottery> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("lottery_id", vmLottery.getId())
                        .eq("user_id", userId)
                        .eq("is_deleted", 0)
                        .last("limit 1");
                VmUserLottery one = getOne(queryWrapper);
                if (ObjectUtil.isEmpty(one)) {
                    VmUserLottery vmUserLottery = new VmUserLottery();
                    vmUserLottery.setLotteryId(vmLottery.getId());
                    vmUserLottery.setUserId(userId);
                    vmUserLottery.setIsDeleted(0);
                    vmUserLottery.setStatus("wait");
                    save(vmUserLottery);
                }
            }
        }
    }

    /**
     * The vul, vl and cu aliases must match the table aliases in the mapper's SQL. cu.name is the
     * column handed to dto.likeColumns for matching, and the name from unVehicleDataBaseBean is
     * passed to the mapper query.
     */
    public Page<LotteryApplyListVo> getApplyList(LotteryApplyListDto dto) {
        QueryWrapper<VmUserLottery> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vul.lottery_id", dto.getId())
                .eq("vl.is_deleted", 0)
                .eq("vul.is_deleted", 0)
        .orderByDesc("vul.create_time");
        Page<LotteryApplyListVo> page = dto.pageObj();
        dto.likeColumns(queryWrapper, "cu.name");
        return baseMapper.getApplyUserList(page, queryWrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * Withdraws a registration by setting is_deleted to 1. Only one active row is changed, and a
     * user with no active row gets an ApiException.
     */
    public void setIsDeletedInUserLottery(String lotteryId, String userId) {
        QueryWrapper<VmUserLottery> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("lottery_id", lotteryId)
                .eq("user_id", userId)
                .eq("is_deleted", 0)
                .last("limit 1");
        VmUserLottery one = getOne(queryWrapper);
        if (ObjectUtil.isEmpty(one)) {
            throw new ApiException("该用户未报名此期次摇号");
        }
        one.setIsDeleted(1);
        updateById(one);
    }
}
