/*
 * Manages access-control devices and their related visits, access records and offline alerts
 * through MyBatis-Plus. Paged queries skip soft-deleted rows (isDeleted 0) and sort newest first.
 * Record paging runs in two stages: a page of ids first, then the full rows for those ids. Bulk
 * edits load the chosen devices, change one field on each, and write them back in a batch. An
 * offline sweep saves an alert for a state-0 device only when none exists for it today, then posts
 * it to an incident endpoint built from the configured host.
 */
package com.velvavia.zaxy.jxs.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeAcsDeviceMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsDeviceRecord;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsVisit;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDevice;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDeviceAlert;
import com.velvavia.zaxy.jxs.pojos.dto.AcsDeviceRecordPageDTO;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeAcsDeviceService extends ServiceImpl<ZjsuModeAcsDeviceMapper, ZjsuModeAcsDevice> {

    /**
     * Its base mapper provides both the id-paging query and the full-row reload used by
     * acsUserRecord.
     */
    @Resource
    ZjsuAcsDeviceRecordService zjsuAcsDeviceRecordService;

    /**
     * Supplies the host that syncAcs prefixes to the incident endpoint path.
     */
    @Resource
    GlobalConfig globalConfig;

    @Resource
    ZjsuModeAcsDeviceAlertService zjsuModeAcsDeviceAlertService;

    @Resource
    ZjsuAcsVisitService zjsuAcsVisitService;

    /**
     * Inserts 18 sample devices, nine per loop with i running from 1 to 9. Each gets a fresh
     * random index code and state 1. The name joins the literal "10" with i, so i = 3 yields a
     * name containing 103.
     */
    public void testAdd() {

        for (Integer i = 1; i < 10; i++) {

            ZjsuModeAcsDevice zjsuModeAcsDevice = new ZjsuModeAcsDevice();
            zjsuModeAcsDevice.setName("综合楼10" + i + "智能门锁");
            zjsuModeAcsDevice.setIndexCode(IdUtil.simpleUUID());
            zjsuModeAcsDevice.setResourceType("acsDevice");
            zjsuModeAcsDevice.setDevTypeCode("201933568");
            zjsuModeAcsDevice.setDevTypeDesc("DS-K1T673M");
            zjsuModeAcsDevice.setRegionName("综合楼");
            zjsuModeAcsDevice.setRegionPathName("示例机构/教学区室内/综合楼");
            zjsuModeAcsDevice.setState(1);
            zjsuModeAcsDevice.setIpAddress("");
            save(zjsuModeAcsDevice);

        }

        for (Integer i = 1; i < 10; i++) {

            ZjsuModeAcsDevice zjsuModeAcsDevice = new ZjsuModeAcsDevice();
            zjsuModeAcsDevice.setName("综合楼10" + i + "智能面板");
            zjsuModeAcsDevice.setIndexCode(IdUtil.simpleUUID());
            zjsuModeAcsDevice.setResourceType("acsDevice");
            zjsuModeAcsDevice.setDevTypeCode("201933568");
            zjsuModeAcsDevice.setDevTypeDesc("DS-K1T673M");
            zjsuModeAcsDevice.setRegionName("综合楼");
            zjsuModeAcsDevice.setRegionPathName("示例机构/教学区室内/综合楼");
            zjsuModeAcsDevice.setState(1);
            zjsuModeAcsDevice.setIpAddress("");
            save(zjsuModeAcsDevice);

        }
    }

    /**
     * Returns visits for one device's index code, narrowed by the DTO's keyword search on name.
     */
    public Page<ZjsuAcsVisit> userPage(PageDTO dto, String indexCode) {

        LambdaQueryWrapper<ZjsuAcsVisit> queryWrapper =
                new TLambdaQueryWrapper<ZjsuAcsVisit>()
                        .likeColumns(dto, ZjsuAcsVisit::getName)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(ZjsuAcsVisit::getIndexCode, indexCode)
                        .orderByDesc(DaoBase::getCreateTime);
        return (Page<ZjsuAcsVisit>)zjsuAcsVisitService.page(dto.pageObj(), queryWrapper);
    }

    /**
     * Besides the DTO keyword search over name and region, regionName is matched exactly and name
     * by substring, each only when non-empty.
     */
    public Page<ZjsuModeAcsDevice> acsDevicePage(PageDTO dto, Integer state, String regionName, String name) {

        LambdaQueryWrapper<ZjsuModeAcsDevice> queryWrapper =
                new TLambdaQueryWrapper<ZjsuModeAcsDevice>()
                        .eqNotEmpty(ZjsuModeAcsDevice::getState, state)
                        .likeColumns(dto, ZjsuModeAcsDevice::getName, ZjsuModeAcsDevice::getRegionName)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(StrUtil.isNotEmpty(regionName), ZjsuModeAcsDevice::getRegionName, regionName)
                        .like(StrUtil.isNotEmpty(name), ZjsuModeAcsDevice::getName, name)
                        .orderByDesc(DaoBase::getCreateTime);
        return page(dto.pageObj(), queryWrapper);
    }

    /**
     * Same filters as acsDevicePage, except the name must always contain "通道". acsUserRecord uses
     * the same marker for deviceType "1".
     */
    public Page<ZjsuModeAcsDevice> turnstilesPage(PageDTO dto, Integer state, String regionName) {

        LambdaQueryWrapper<ZjsuModeAcsDevice> queryWrapper =
                new TLambdaQueryWrapper<ZjsuModeAcsDevice>()
                        .eqNotEmpty(ZjsuModeAcsDevice::getState, state)
                        .likeColumns(dto, ZjsuModeAcsDevice::getName, ZjsuModeAcsDevice::getRegionName)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(StrUtil.isNotEmpty(regionName), ZjsuModeAcsDevice::getRegionName, regionName)
                        .like(ZjsuModeAcsDevice::getName, "通道")
                        .orderByDesc(DaoBase::getCreateTime);
        return page(dto.pageObj(), queryWrapper);
    }

    /**
     * Builds record filters from the DTO and picks an ordering. It then pages over ids and reloads
     * the full rows for the page found.
     */
    public Page<ZjsuAcsDeviceRecord> acsUserRecord(AcsDeviceRecordPageDTO dto) {

        LambdaQueryWrapper<ZjsuAcsDeviceRecord> queryWrapper = new TLambdaQueryWrapper<ZjsuAcsDeviceRecord>()
                .betweenNotEmpty(ZjsuAcsDeviceRecord::getEventTime, dto.getStartTime(), dto.getEndTime())
                .eqNotEmpty(ZjsuAcsDeviceRecord::getInAndOutType, dto.getInAndOutType())
                .eqNotEmpty(ZjsuAcsDeviceRecord::getType, dto.getType())
                .eqNotEmpty(ZjsuAcsDeviceRecord::getStatus, dto.getStatus())
                .eqNotEmpty(ZjsuAcsDeviceRecord::getDoorIndexCode, dto.getDoorIndexCode())
                .likeColumns(dto, ZjsuAcsDeviceRecord::getPersonName, ZjsuAcsDeviceRecord::getDoorName)
                .eq(DaoBase::getIsDeleted, 0);

        // Navigation from a known record. 0 returns records at or before eventTime, newest first;
        // 1 returns those at or after it, oldest first. Both exclude the current id. Any other
        // non-null value adds no id, time or order condition.
        if (dto.getUpOrDown() != null) {
            if (dto.getUpOrDown() == 0) {
                queryWrapper.ne(DaoBase::getId, dto.getId());
                queryWrapper.le(ZjsuAcsDeviceRecord::getEventTime, dto.getEventTime());
                queryWrapper.orderByDesc(ZjsuAcsDeviceRecord::getEventTime);
            }
            if (dto.getUpOrDown() == 1) {
                queryWrapper.ne(DaoBase::getId, dto.getId());
                queryWrapper.ge(ZjsuAcsDeviceRecord::getEventTime, dto.getEventTime());
                queryWrapper.orderByAsc(ZjsuAcsDeviceRecord::getEventTime);
            }
        } else {
            // Without navigation, a non-empty id pins the query to that single record.
            if (StrUtil.isNotEmpty(dto.getId())) {
                queryWrapper.eq(DaoBase::getId, dto.getId());
            }
            queryWrapper.orderByDesc(ZjsuAcsDeviceRecord::getEventTime);
        }

        // deviceType "1" keeps only doors whose name contains the marker, and "0" excludes them.
        // Any other value, including null, adds no door-name filter.
        if (StrUtil.equals(dto.getDeviceType(), "1")) {
            queryWrapper.like(ZjsuAcsDeviceRecord::getDoorName, "通道");
        }

        if (StrUtil.equals(dto.getDeviceType(), "0")) {
            queryWrapper.notLike(ZjsuAcsDeviceRecord::getDoorName, "通道");
        }

        // Page over the matching ids first, then load the full records for that page
        Page<ZjsuAcsDeviceRecord> page = zjsuAcsDeviceRecordService.getBaseMapper().acsUserRecordIds(dto.pageObj(), queryWrapper);

        // An empty id page is returned as is, with its counts, and the second query is skipped.
        List<String> chargeIds = page.getRecords().stream().map(DaoBase::getId).collect(Collectors.toList());
        if (CollUtil.isEmpty(chargeIds)) {
            return page;
        }

        LambdaQueryWrapper<ZjsuAcsDeviceRecord> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(DaoBase::getIsDeleted, 0);
        wrapper.in(DaoBase::getId, chargeIds);
        // The reload always sorts newest first, with id breaking ties. So for upOrDown 1 the
        // ascending order that chose the page is lost. Records picked at 10:00, 10:05 and 10:10
        // come back as 10:10, 10:05, 10:00.
        wrapper.orderByDesc(ZjsuAcsDeviceRecord::getEventTime).orderByDesc(DaoBase::getId);

        List<ZjsuAcsDeviceRecord> zjsuAcsDeviceRecords = zjsuAcsDeviceRecordService.getBaseMapper().selectList(wrapper);
        // The page keeps the total and paging values from the id query; only its records are
        // replaced.
        page.setRecords(zjsuAcsDeviceRecords);
        return page;
    }

    /**
     * Gives every found device the same lnglat in one batch update. Ids with no matching row are
     * simply absent from the loaded list.
     */
    public void updateLnglat(UpdateLnglatDTO dto) {

        List<ZjsuModeAcsDevice> zjsuModeAcsDevices = listByIds(dto.getId());

        for (ZjsuModeAcsDevice zmc : zjsuModeAcsDevices) {

            zmc.setLnglat(dto.getLnglat());

        }
        updateBatchById(zjsuModeAcsDevices);
    }

    /**
     * Same load-modify-batch pattern as updateLnglat, applied to the visibility flag.
     */
    public void isVisual(isVisualDTO dto) {

        List<ZjsuModeAcsDevice> zjsuModeAcsDevices = listByIds(dto.getId());

        for (ZjsuModeAcsDevice zmc : zjsuModeAcsDevices) {

            zmc.setIsVisual(dto.getIsVisual());

        }
        updateBatchById(zjsuModeAcsDevices);

    }

    /**
     * Sweeps non-deleted devices in state 0 and raises at most one alert per device for the
     * current day, as seen by the check below.
     */
    public void syncAcs() {

        LambdaQueryWrapper<ZjsuModeAcsDevice> queryWrapper =
                new TLambdaQueryWrapper<ZjsuModeAcsDevice>()
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(ZjsuModeAcsDevice::getState, 0);

        List<ZjsuModeAcsDevice> list = list(queryWrapper);

        if (CollUtil.isNotEmpty(list)) {

            for (ZjsuModeAcsDevice za : list) {

                // Today's window is a pair of text bounds from 00:00:00 to 23:59:59 on the current
                // date. An alert created earlier today for the same index code suppresses a new
                // one.
                ZjsuModeAcsDeviceAlert one = zjsuModeAcsDeviceAlertService.getOne(
                        new TLambdaQueryWrapper<ZjsuModeAcsDeviceAlert>()
                                .between(DaoBase::getCreateTime, DateUtil.formatDate(new Date()) + " 00:00:00",
                                        DateUtil.formatDate(new Date()) + " 23:59:59")
                                .eq(ZjsuModeAcsDeviceAlert::getIndexCode, za.getIndexCode())
                                .eq(DaoBase::getIsDeleted, 0)
                );

                if (ObjectUtil.isEmpty(one)) {
                    // Excluding id, createTime and updateTime keeps the device's identity and
                    // timestamps from being copied onto the new alert row.
                    ZjsuModeAcsDeviceAlert alert = BeanUtil.copyProperties(za, ZjsuModeAcsDeviceAlert.class, "id", "createTime", "updateTime");
                    alert.setRemark(alert.getName() + "设备离线产生预警记录");
                    // The save has to come before the payload is built, because sourceId reads the
                    // alert's id.
                    zjsuModeAcsDeviceAlertService.save(alert);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", alert.getName() + "设备离线");
                    jsonObject.put("typeNo", "009");
                    jsonObject.put("seriousnessLevel", "");
                    jsonObject.put("remark", alert.getRemark());
                    jsonObject.put("photograph", "");
                    jsonObject.put("materials", "");
                    jsonObject.put("publisherId", "system");
                    jsonObject.put("publisherName", "系统");
                    jsonObject.put("flowNo", "MJ001");
                    jsonObject.put("callbackPath", "/forecast");
                    jsonObject.put("sourceId", alert.getId());
                    jsonObject.put("userName", "");
                    jsonObject.put("userPhone", "");
                    jsonObject.put("departmentName", "");
                    jsonObject.put("address", alert.getName());
                    jsonObject.put("serviceId", "wdoorDevice");
                    jsonObject.put("serviceName", "技安设备管理");
                    // Each device that passed the check produces one saved alert and one POST. The
                    // POST goes to the configured host plus /incident/api/record/fill/in.
                    OkHttpUtil.post(globalConfig.getHost() + "/incident/api/record/fill/in", jsonObject);
                }
            }
        }
    }
}
