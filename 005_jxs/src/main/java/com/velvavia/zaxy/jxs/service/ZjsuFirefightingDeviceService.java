/*
 * Spring service for firefighting devices. It adds a paged keyword search and two bulk edits. Each
 * edit loads the devices by id, sets one field on every loaded device, then writes them all back
 * in one batch update by primary key.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuFirefightingDeviceMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ZjsuFirefightingDeviceService extends ServiceImpl<ZjsuFirefightingDeviceMapper, ZjsuFirefightingDevice> {

    /**
     * 分页查询消防设备信息
     */
    public Page<ZjsuFirefightingDevice> firefightingDevicePage(PageDTO dto){
        // Name, serial number and region path are the columns given to the keyword match. The
        // oldest created devices come first, and index code only orders devices that share a
        // create time. Rows with isDeleted other than 0 are excluded.
        return page(dto.pageObj(),new TLambdaQueryWrapper<ZjsuFirefightingDevice>()
                .likeColumns(dto,ZjsuFirefightingDevice::getName,ZjsuFirefightingDevice::getDevSerialUm,ZjsuFirefightingDevice::getRegionPathName).eq(DaoBase::getIsDeleted, 0)
                .orderByAsc(DaoBase::getCreateTime,ZjsuFirefightingDevice::getIndexCode));
    }
    /**
     * 更新经纬度坐标
     */
    public void updateLnglat(UpdateLnglatDTO dto){
        // Ids with no matching row are simply absent from the loaded list, so only found devices
        // are changed. Every found device gets the same lnglat value.
        List<ZjsuFirefightingDevice> zjsuFirefightingDevices = listByIds(dto.getId());
        for (ZjsuFirefightingDevice zmc : zjsuFirefightingDevices) {
            zmc.setLnglat(dto.getLnglat());
        }
        updateBatchById(zjsuFirefightingDevices);
    }

    /**
     * 是否可视化
     */
    public void isVisual(isVisualDTO dto){
        // This is the same load, set and batch-save sequence as updateLnglat, applied to the
        // visibility flag.
        List<ZjsuFirefightingDevice> zjsuFirefightingDevices = listByIds(dto.getId());
        for (ZjsuFirefightingDevice zmc : zjsuFirefightingDevices) {
            zmc.setIsVisual(dto.getIsVisual());
        }
        updateBatchById(zjsuFirefightingDevices);
    }
}
