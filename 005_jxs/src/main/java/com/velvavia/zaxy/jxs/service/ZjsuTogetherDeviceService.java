/*
 * Rebuilds one combined device table from three sources: access devices, cameras and firefighting
 * devices. sync reads the rows of each source whose is_deleted is 0 and removes all current
 * combined rows. It then saves one new row per source row, tagged "mj", "jk" or "xf" by source,
 * all inside a single transaction. list filters those combined rows by tag.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuTogetherDeviceMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDevice;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuTogetherDevice;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ZjsuTogetherDeviceService extends ServiceImpl<ZjsuTogetherDeviceMapper, ZjsuTogetherDevice> {

    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    @Resource
    ZjsuFirefightingDeviceService zjsuFirefightingDeviceService;


    /**
     * rollbackFor covers checked exceptions too, so a failed save also undoes the removal and the
     * old rows stay; the transaction applies only when sync is called through the Spring proxy,
     * not from inside this class.
     */
    @Transactional(rollbackFor = Exception.class)
    public synchronized void sync() {
        LambdaQueryWrapper<ZjsuModeAcsDevice> queryWrapper = new TLambdaQueryWrapper<ZjsuModeAcsDevice>()
                .eq(ZjsuModeAcsDevice::getIsDeleted, 0)
                .orderByDesc(ZjsuModeAcsDevice::getCreateTime);
        List<ZjsuModeAcsDevice> list = zjsuModeAcsDeviceService.list(queryWrapper);
        LambdaQueryWrapper<ZjsuModeCamera> queryWrapper1 = new TLambdaQueryWrapper<ZjsuModeCamera>()
                .eq(ZjsuModeCamera::getIsDeleted, 0)
                .orderByDesc(ZjsuModeCamera::getCreateTime);
        List<ZjsuModeCamera> list1 = zjsuModeCameraService.list(queryWrapper1);
        LambdaQueryWrapper<ZjsuFirefightingDevice> queryWrapper2 = new TLambdaQueryWrapper<ZjsuFirefightingDevice>()
                .eq(ZjsuFirefightingDevice::getIsDeleted, 0)
                .orderByDesc(ZjsuFirefightingDevice::getCreateTime);
        List<ZjsuFirefightingDevice> list2 = zjsuFirefightingDeviceService.list(queryWrapper2);
        LambdaQueryWrapper<ZjsuTogetherDevice> queryWrapper3 = new TLambdaQueryWrapper<ZjsuTogetherDevice>()
                .eq(ZjsuTogetherDevice::getIsDeleted, 0)
                .orderByDesc(ZjsuTogetherDevice::getCreateTime)
                .last("FOR UPDATE");
        // synchronized ends before the transaction commits; FOR UPDATE makes the next sync wait
        // for that commit and then remove the rows it saved.
        List<ZjsuTogetherDevice> list3 = this.list(queryWrapper3);
        // Existing combined rows are removed rather than matched, so rows whose source device is
        // gone disappear and nothing is updated in place.
        this.removeBatchByIds(list3);
        // Rows are appended source by source; with 2 access devices, 3 cameras and 1 firefighting
        // device the batch holds 6 rows, the first 2 tagged "mj", the next 3 "jk", the last "xf".
        // Only name, index code and lnglat are copied.
        ArrayList<ZjsuTogetherDevice> togetherDevices = new ArrayList<>();
        for(ZjsuModeAcsDevice zmad : list) {
            ZjsuTogetherDevice zjsuTogetherDevice = new ZjsuTogetherDevice();
            zjsuTogetherDevice.setName(zmad.getName());
            zjsuTogetherDevice.setIndexCode(zmad.getIndexCode());
            zjsuTogetherDevice.setLnglat(zmad.getLnglat());
            zjsuTogetherDevice.setType("mj");
            togetherDevices.add(zjsuTogetherDevice);
        }
        for(ZjsuModeCamera camera : list1) {
            ZjsuTogetherDevice zjsuTogetherDevice = new ZjsuTogetherDevice();
            zjsuTogetherDevice.setName(camera.getName());
            zjsuTogetherDevice.setIndexCode(camera.getIndexCode());
            zjsuTogetherDevice.setLnglat(camera.getLnglat());
            zjsuTogetherDevice.setType("jk");
            togetherDevices.add(zjsuTogetherDevice);
        }
        for(ZjsuFirefightingDevice fireDevice : list2) {
            ZjsuTogetherDevice zjsuTogetherDevice = new ZjsuTogetherDevice();
            zjsuTogetherDevice.setName(fireDevice.getName());
            zjsuTogetherDevice.setIndexCode(fireDevice.getIndexCode());
            zjsuTogetherDevice.setLnglat(fireDevice.getLnglat());
            zjsuTogetherDevice.setType("xf");
            togetherDevices.add(zjsuTogetherDevice);
        }
        this.saveBatch(togetherDevices);
    }

    /**
     * Filters by tag through eqNotEmpty, skips rows whose is_deleted is not 0, and returns the
     * newest created first.
     */
    public List<ZjsuTogetherDevice> list(String type) {
        LambdaQueryWrapper<ZjsuTogetherDevice> queryWrapper3 = new TLambdaQueryWrapper<ZjsuTogetherDevice>()
                .eqNotEmpty(ZjsuTogetherDevice::getType, type)
                .eq(ZjsuTogetherDevice::getIsDeleted, 0)
                .orderByDesc(ZjsuTogetherDevice::getCreateTime);
        // The wrapper argument selects the inherited list(Wrapper) overload, so this does not call
        // list(String) again.
        return this.list(queryWrapper3);
    }
}
