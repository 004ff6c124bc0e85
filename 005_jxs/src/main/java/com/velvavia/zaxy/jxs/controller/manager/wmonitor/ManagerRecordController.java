/*
 * Real-time pass-record endpoints: a paged record list, a status change on one record, and an
 * Excel export. The list and the export both call cameraRecord with the same CameraRecordDTO.
 * Before EasyExcel writes the file, the export rewrites crossing times and turns the numeric
 * illegal-type and speed-type codes into readable text. The status change goes straight to
 * ZjsuModeMonitoringRecordService with an update built by hand.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.jxs.pojos.dto.CameraRecordDTO;
import com.velvavia.zaxy.jxs.pojos.excel.MonitoringRecordExcelVo;
import com.velvavia.zaxy.jxs.pojos.vo.MonitoringRecordPageVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;
import com.velvavia.zaxy.jxs.service.ZjsuModeMonitoringRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆/非车辆实时过车记录
 * Manager-wmonitor-ManagerRecordController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "record", group = "wmonitorRecord", platform = "web")
public class ManagerRecordController {

    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    ZjsuModeMonitoringRecordService zjsuModeMonitoringRecordService;

    /**
     * 执法监管设备和车辆
     */
    @GetMapping("/record")
    public ApiResp<List<MonitoringRecordPageVo>> cameraRecord(CameraRecordDTO dto) {
        Page<MonitoringRecordPageVo> page = zjsuModeCameraService.cameraRecord(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 告警状态
     */
    @PostMapping("/upStatus")
    @RoleIgnore
    public ApiResp<String> upStatus(@Valid @RequestBody IdDTO dto) {
        // Sets status to 1 and update_time to now on the undeleted row with the given id. The raw
        // Wrapper cast lets an untyped UpdateWrapper pass where the service expects one typed to
        // its entity. An unknown or deleted id updates nothing and still gets an OK reply.
        zjsuModeMonitoringRecordService.update((Wrapper) new UpdateWrapper<>().set("status", 1).set("update_time", DateUtil.date()).eq("is_deleted",0).eq("id", dto.getId()));
        return ApiResp.respOK("");
    }

    /**
     * 导出excel
     */
    @GetMapping("/monitoring/excel")
    public ApiResp<String> exceptionExcel(CameraRecordDTO dto) {
        // Uses a negative page size, as in the camera export, so that the export covers all
        // matches rather than one page.
        dto.setPageSize(-1L);
        Page<MonitoringRecordPageVo> data = zjsuModeCameraService.cameraRecord(dto);
        if (CollUtil.isEmpty(data.getRecords())) {
            throw new ApiException("暂无数据，无法导出");
        }

        List<MonitoringRecordExcelVo> modePointRecordExcelVos = BeanUtil.copyToList(data.getRecords(), MonitoringRecordExcelVo.class);
        for (MonitoringRecordExcelVo modePointRecordExcelVo : modePointRecordExcelVos) {
            // Parses the stored crossing time from whatever text format it arrives in and rewrites
            // it in the yyyy-MM-dd HH:mm:ss pattern.
            modePointRecordExcelVo.setCrossTime(DateUtil.formatDateTime(DateUtil.parse(modePointRecordExcelVo.getCrossTime())));
            // The code checks run one after another on the same field. Once 1 becomes 超速
            // (speeding), the later checks can no longer match. 2 becomes wrong-way, 3 blacklist
            // and 5 illegal parking. Any other code, 4 included, is exported unchanged.
            if (StrUtil.equals(modePointRecordExcelVo.getIllegalType(), "1")) {
                modePointRecordExcelVo.setIllegalType("超速");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getIllegalType(), "2")) {
                modePointRecordExcelVo.setIllegalType("逆行");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getIllegalType(), "3")) {
                modePointRecordExcelVo.setIllegalType("黑名单");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getIllegalType(), "5")) {
                modePointRecordExcelVo.setIllegalType("违停");
            }
            // Speed type 1 becomes point speed measurement and 2 becomes section speed
            // measurement. Any other value stays as stored.
            if (StrUtil.equals(modePointRecordExcelVo.getSpeedType(), "1")) {
                modePointRecordExcelVo.setSpeedType("点位测速");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getSpeedType(), "2")) {
                modePointRecordExcelVo.setSpeedType("区间测速");
            }
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), MonitoringRecordExcelVo.class).sheet("车辆违章记录").doWrite(modePointRecordExcelVos);
        // Unlike the camera export, the download path here is prefixed with the context path
        // instead of a slash and the service name.
        return ApiResp.respOK(globalConfig.getContextPath() + uploadPath.getHttpPath());
    }

}
