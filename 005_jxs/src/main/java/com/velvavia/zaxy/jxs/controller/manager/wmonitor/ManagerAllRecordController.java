/*
 * Serves a paged list of pass records from all time periods for every viewer, with each record's
 * plate-type and vehicle-type codes replaced by display names. The service fetches the page first.
 * Each record's two codes are then looked up in the config-enum table through the mapper and
 * overwritten in place. The page's records and total are returned last.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import cn.hutool.core.util.ObjUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringAllRecord;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆/非车辆所有时间段过车记录
 * Manager-wmonitor-ManagerAllRecordController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "recordAll", group = "wmonitorRecord", platform = "web")
public class ManagerAllRecordController {

    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    /**
     * Used only to turn the type codes stored on pass records into names from the config-enum
     * table.
     */
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;

    /**
     * 过车记录-所有人看的
     */
    @GetMapping("/record/all")
    public ApiResp<List<ZjsuModeMonitoringAllRecord>> cameraPage(PageDTO dto) {
        Page<ZjsuModeMonitoringAllRecord> page = zjsuModeCameraService.cameraAllRecord(dto);
        // Each record costs two lookups, so a page of 20 rows runs 40 extra queries. The records
        // are edited in place, so the response carries names instead of codes.
        for (ZjsuModeMonitoringAllRecord zr : page.getRecords()) {
            // Matches the record's code against the remark column, not the name, among undeleted
            // plate_type rows. selectOne fails if more than one such row matches.
            CoreConfigEnum plateType = coreConfigEnumMapper.selectOne(new TLambdaQueryWrapper<CoreConfigEnum>().eq(DaoBase::getIsDeleted, 0).eq(CoreConfigEnum::getType, "plate_type").eq(CoreConfigEnum::getRemark, zr.getPlateType()));
            // When no row matches, including when the code is null, the field becomes an empty
            // string rather than keeping the raw code.
            zr.setPlateType(ObjUtil.isNotEmpty(plateType) ? plateType.getName() : "");
            CoreConfigEnum vehicleType = coreConfigEnumMapper.selectOne(new TLambdaQueryWrapper<CoreConfigEnum>().eq(DaoBase::getIsDeleted, 0).eq(CoreConfigEnum::getType, "vehicle_type").eq(CoreConfigEnum::getRemark, zr.getVehicleType()));
            zr.setVehicleType(ObjUtil.isNotEmpty(vehicleType) ? vehicleType.getName() : "");
        }
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

}
