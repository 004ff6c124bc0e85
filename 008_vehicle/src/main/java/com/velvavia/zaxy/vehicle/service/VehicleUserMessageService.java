/*
 * Stores notification messages for each user and lets a user page through their messages and mark
 * one as read. addMessage inserts a row with a fixed title, messagePage returns the caller's live
 * messages newest first, and read sets the read flag on one row.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserMessageMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserMessage;

import org.springframework.stereotype.Service;

@Service
public class VehicleUserMessageService extends ServiceImpl<VehicleUserMessageMapper, VehicleUserMessage> {


    /**
     * 添加消息通知
     */
    public void addMessage(String userId, String content, String source, String sourceId) {
        VehicleUserMessage vehicleUserMessage = new VehicleUserMessage();
        vehicleUserMessage.setUserId(userId);
        vehicleUserMessage.setSource(source);
        vehicleUserMessage.setContent(content);
        vehicleUserMessage.setTitle("消息通知");
        // An empty or null sourceId is not copied, so the field keeps whatever the new entity
        // holds by default.
        if (StrUtil.isNotEmpty(sourceId)) {
            vehicleUserMessage.setSourceId(sourceId);
        }
        this.save(vehicleUserMessage);
    }

    /**
     * 分页查询我的消息
     */
    public Page<VehicleUserMessage> messagePage(PageDTO dto, TokenBean tokenBean) {
        // Results are limited to the token's user id and exclude soft-deleted rows; sorting by
        // create time descending puts the newest messages first.
        LambdaQueryWrapper<VehicleUserMessage> queryWrapper = Wrappers.lambdaQuery(VehicleUserMessage.class)
                .eq(VehicleUserMessage::getUserId, tokenBean.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getCreateTime);
        return this.page(dto.pageObj(), queryWrapper);
    }

    /**
     * The row is matched by id alone and is_read is set to 1; repeating the call leaves the same
     * state.
     */
    public void read(String id) {
        this.update(Wrappers.lambdaUpdate(VehicleUserMessage.class)
                .eq(DaoBase::getId, id)
                .set(VehicleUserMessage::getIsRead, 1)
        );
    }
}
