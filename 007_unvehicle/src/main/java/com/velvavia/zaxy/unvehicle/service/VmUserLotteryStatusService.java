/*
 * Flips a user's automatic lottery sign-up flag, stored in the is-deleted column of that user's
 * status row, and returns the new value.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.mapper.VmUserLotteryStatusMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLotteryStatus;

import org.springframework.stereotype.Service;

@Service
public class VmUserLotteryStatusService extends ServiceImpl<VmUserLotteryStatusMapper, VmUserLotteryStatus> {


    public Integer changeLottery(String userId) {
        QueryWrapper<VmUserLotteryStatus> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("user_id", userId)
                .last("limit 1");
        VmUserLotteryStatus userLotteryStatus = getOne(queryWrapper);
        if (ObjectUtil.isEmpty(userLotteryStatus)) {
            throw new ApiException("用户未开启自动摇号");
        }
        // One minus the value swaps 0 and 1: 0 becomes 1 and 1 becomes 0. The caller treats a
        // returned 0 as sign-up switched on.
        userLotteryStatus.setIsDeleted(1 - userLotteryStatus.getIsDeleted());
        updateById(userLotteryStatus);
        return userLotteryStatus.getIsDeleted();

    }
}
