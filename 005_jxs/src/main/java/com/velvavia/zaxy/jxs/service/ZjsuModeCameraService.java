/*
 * Serves camera data: paged camera lists, campus region lookups, paged passing and violation
 * records, and batch edits of camera position and visibility. Every query drops rows whose
 * is_deleted is not 0. Each query then runs either on this service's own camera table or through
 * one of the three injected region and record services. Violation records go through a custom
 * mapper method that joins further tables, so that query uses string column names with table
 * aliases instead of lambdas.
 */
package com.velvavia.zaxy.jxs.service;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeCameraMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCampusRegion;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringAllRecord;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringRecord;
import com.velvavia.zaxy.jxs.pojos.dto.CameraPageDTO;
import com.velvavia.zaxy.jxs.pojos.dto.CameraRecordDTO;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;
import com.velvavia.zaxy.jxs.pojos.vo.MonitoringRecordPageVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeCameraService extends ServiceImpl<ZjsuModeCameraMapper, ZjsuModeCamera> {

    @Resource
    ZjsuModeCampusRegionService zjsuModeCampusRegionService;

    @Resource
    ZjsuModeMonitoringAllRecordService zjsuModeMonitoringAllRecordService;

    @Resource
    ZjsuModeMonitoringRecordService zjsuModeMonitoringRecordService;

    /**
     * Narrows cameras by camera type, state, type and region code through eqNotEmpty, matches the
     * name via the DTO's likeColumns, and returns the requested page, newest created first.
     */
    public Page<ZjsuModeCamera> cameraPage(CameraPageDTO dto) {
        // 创建筛选条件
        LambdaQueryWrapper<ZjsuModeCamera> queryWrapper = new TLambdaQueryWrapper<ZjsuModeCamera>()
                .eqNotEmpty(ZjsuModeCamera::getCameraType, dto.getCameraType())
                .eqNotEmpty(ZjsuModeCamera::getState, dto.getState())
                .eqNotEmpty(ZjsuModeCamera::getType, dto.getType())
                .eqNotEmpty(ZjsuModeCamera::getRegionIndexCode, dto.getRegionIndexCode())
                .likeColumns(dto, ZjsuModeCamera::getName)
                .eq(ZjsuModeCamera::getIsDeleted, 0)
                .orderByDesc(ZjsuModeCamera::getCreateTime);
        return this.page(dto.pageObj(), queryWrapper);
    }

    // 一级园区
    public List<ZjsuModeCampusRegion> campusRegionParent() {
        // 创建筛选条件
        LambdaQueryWrapper<ZjsuModeCampusRegion> queryWrapper = new TLambdaQueryWrapper<ZjsuModeCampusRegion>()
                .eq(ZjsuModeCampusRegion::getIsDeleted, 0)
                .eq(ZjsuModeCampusRegion::getParentIndexCode, "root000000")
                .eq(ZjsuModeCampusRegion::getLevel, 1);
        // Top-level regions must both sit at level 1 and have the fixed root code as parent.
        return zjsuModeCampusRegionService.list(queryWrapper);
    }

    /**
     * Returns only the direct children of indexCode, with no level filter, so going deeper takes
     * one call per level.
     */
    public List<ZjsuModeCampusRegion> campusRegionList(String indexCode) {
        // 创建筛选条件
        LambdaQueryWrapper<ZjsuModeCampusRegion> queryWrapper = new TLambdaQueryWrapper<ZjsuModeCampusRegion>()
                .eq(ZjsuModeCampusRegion::getIsDeleted, 0)
                .eq(ZjsuModeCampusRegion::getParentIndexCode, indexCode);
        return zjsuModeCampusRegionService.list(queryWrapper);
    }

    /**
     * Searches monitoring name and plate number through likeColumns and orders passing records by
     * crossing time, latest first.
     */
    public Page<ZjsuModeMonitoringAllRecord> cameraAllRecord(PageDTO dto) {
        // 创建筛选条件
        LambdaQueryWrapper<ZjsuModeMonitoringAllRecord> queryWrapper = new TLambdaQueryWrapper<ZjsuModeMonitoringAllRecord>()
                .likeColumns(dto, ZjsuModeMonitoringAllRecord::getMonitoringName, ZjsuModeMonitoringAllRecord::getPlateNo)
                .eq(ZjsuModeMonitoringAllRecord::getIsDeleted, 0)
                .orderByDesc(ZjsuModeMonitoringAllRecord::getCrossTime);
        return zjsuModeMonitoringAllRecordService.page(dto.pageObj(), queryWrapper);
    }

    public Page<MonitoringRecordPageVo> cameraRecord(CameraRecordDTO dto) {
        // 创建筛选条件
        TQueryWrapper<ZjsuModeMonitoringRecord> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eqNotEmpty("zmmr.illegal_type", dto.getIllegalType());
        queryWrapper.eqNotEmpty("zmmr.speed_type", dto.getSpeedType());
        queryWrapper.eqNotEmpty("zmmr.status", dto.getStatus());
        queryWrapper.eqNotEmpty("vu.department_no", dto.getDepartmentNo());
        queryWrapper.betweenNotEmpty("zmmr.cross_time", dto.getStartTime(), dto.getEndTime());
        // Both speed bounds are inclusive and each is added only when set; min 30 with max 60
        // keeps speeds 30 to 60, while min 30 alone keeps every speed of 30 or more.
        queryWrapper.ge(ObjectUtil.isNotEmpty(dto.getMin()), "zmmr.speed", dto.getMin());
        queryWrapper.le(ObjectUtil.isNotEmpty(dto.getMax()), "zmmr.speed", dto.getMax());
        dto.likeColumns(queryWrapper, "zmmr.plate_no");
        queryWrapper.eq("zmmr.is_deleted", 0);
        // 按时间倒序
        queryWrapper.orderByDesc("zmmr.cross_time");
        // MyBatis-Plus keeps ORDER BY apart from WHERE conditions, so groups added after
        // orderByDesc still land in WHERE. isWl 0 keeps records where vu.name or vt.name is
        // non-null and non-empty; isWl 1 keeps those where both are null or empty; any other
        // value, null included, adds no name filter.
        if(ObjectUtil.equal(dto.getIsWl(), 0)) {
            queryWrapper.and(q ->
                    q.and(b ->
                            b.isNotNull("vu.name")
                                    .ne("vu.name", "")
                    ).or(b ->
                            b.isNotNull("vt.name")
                                    .ne("vt.name", "")
                    )
            );
        }else if(ObjectUtil.equal(dto.getIsWl(), 1)) {
            queryWrapper.and(q ->
                    q.isNull("vu.name")
                            .or().eq("vu.name", "")
            );
            // This second group is ANDed with the first, so a record with an empty vu.name and
            // vt.name "A" passes isWl 0 but fails isWl 1.
            queryWrapper.and(q ->
                    q.isNull("vt.name")
                            .or()
                            .eq("vt.name", "")
            );
        }
        // The wrapper's column names go into the cameraRecordPage SQL as written, so the aliases
        // zmmr, vu and vt must be defined there.
        return zjsuModeMonitoringRecordService.getBaseMapper().cameraRecordPage(dto.pageObj(), queryWrapper);
    }

    /**
     * listByIds leaves out ids with no matching row, so only the cameras found get the one lnglat
     * and are written back in a single batch update.
     */
    public void updateLnglat(UpdateLnglatDTO dto) {
        List<ZjsuModeCamera> zjsuModeCameras = this.listByIds(dto.getId());
        for(ZjsuModeCamera zmc : zjsuModeCameras) {
            zmc.setLnglat(dto.getLnglat());
        }
        this.updateBatchById(zjsuModeCameras);
    }

    /**
     * Same load, set and batch-write steps as updateLnglat, applying one isVisual value to every
     * camera found.
     */
    public void isVisual(isVisualDTO dto) {
        List<ZjsuModeCamera> zjsuModeCameras = this.listByIds(dto.getId());
        for(ZjsuModeCamera zmc : zjsuModeCameras) {
            zmc.setIsVisual(dto.getIsVisual());
        }
        this.updateBatchById(zjsuModeCameras);
    }
}
