/*
 * Lists monitoring points page by page and sets one position on several of them at once, using the
 * same read, modify and batch-write steps that ZjsuModeCameraService uses for cameras.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeMonitoringMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoring;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeMonitoringService extends ServiceImpl<ZjsuModeMonitoringMapper, ZjsuModeMonitoring> {

    /**
     * Matches the name via likeColumns, skips rows whose is_deleted is not 0, and orders newest
     * created first.
     */
    public Page<ZjsuModeMonitoring> monitoringPage(PageDTO dto) {
        // 创建筛选条件
        LambdaQueryWrapper<ZjsuModeMonitoring> queryWrapper = new TLambdaQueryWrapper<ZjsuModeMonitoring>()
                .likeColumns(dto, ZjsuModeMonitoring::getName)
                .eq(ZjsuModeMonitoring::getIsDeleted, 0)
                .orderByDesc(ZjsuModeMonitoring::getCreateTime);
        return this.page(dto.pageObj(), queryWrapper);
    }

    /**
     * Only ids that match a row are loaded, and each loaded row gets the same lnglat before one
     * batch update.
     */
    public void updateLnglat(UpdateLnglatDTO dto) {
        List<ZjsuModeMonitoring> zjsuModeMonitorings = this.listByIds(dto.getId());
        for(ZjsuModeMonitoring zmc : zjsuModeMonitorings) {
            zmc.setLnglat(dto.getLnglat());
        }
        this.updateBatchById(zjsuModeMonitorings);
    }
}
