/*
 * Lists device alert records and exports them to Excel. Both endpoints build the same
 * QueryWrapper: non-deleted rows, an optional type filter, an optional happen_time range, newest
 * first, plus the device_name handling from PageDTO. They then run the mapper's page query and
 * rewrite each createTime string into one format. The export endpoint also lifts the page limit,
 * copies the rows into an Excel row class, writes a random .xlsx file and returns its URL.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDeviceAlert;
import com.velvavia.zaxy.jxs.pojos.vo.AcsDeviceEventRecordExcelVo;
import com.velvavia.zaxy.jxs.pojos.vo.ZjsuModeAcsDeviceAlertVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceAlertService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/acs/device")
@RoleAuthority(group = "wdoorEvent", platform = "web", value = "list")
public class ManagerAcsDeviceAlertController {

    @Resource
    ZjsuModeAcsDeviceAlertService zjsuModeAcsDeviceAlertService;

    @Resource
    GlobalConfig globalConfig;

    @RoleIgnore
    @GetMapping("/event/record")
    public ApiResp<List<ZjsuModeAcsDeviceAlertVo>> page(PageDTO pageDTO, String startTime, String endTime,String type) {
        Page<ZjsuModeAcsDeviceAlertVo> page = pageDTO.pageObj();
        QueryWrapper<ZjsuModeAcsDeviceAlert> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // "1" gives event_type 199710 with src_type acsDevice, "0" gives 131588 with camera, and
        // "2" gives 131586 with camera. The three branches test different values, so at most one
        // applies.
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"1")){
            queryWrapper.eq("event_type", "199710");
            queryWrapper.eq("src_type", "acsDevice");
        }
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"0")){
            queryWrapper.eq("event_type", "131588");
            queryWrapper.eq("src_type", "camera");
        }
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"2")){
            queryWrapper.eq("event_type", "131586");
            queryWrapper.eq("src_type", "camera");
        }
        // The range is used only when both bounds are given, and one bound alone is ignored.
        // BETWEEN is inclusive at both ends, and the strings are passed to the query as sent.
        if (StrUtil.isNotEmpty(startTime) && StrUtil.isNotEmpty(endTime)) {
            queryWrapper.between("happen_time", startTime, endTime);
        }
        queryWrapper.orderByDesc("happen_time");
        // The device_name column is handed to pageDTO.likeColumns together with this wrapper, so
        // PageDTO adds its own conditions to the same query.
        pageDTO.likeColumns(queryWrapper, "device_name");
        Page<ZjsuModeAcsDeviceAlertVo> zjsuModeAcsDeviceAlertVoPage
                = zjsuModeAcsDeviceAlertService.getBaseMapper().page(page, queryWrapper);
        // createTime is a string. It is first read as a UTC timestamp and reformatted by
        // DateUtil.formatDateTime. If that parse throws, the generic DateUtil.parse is tried, and
        // if that also fails the exception ends the request.
        zjsuModeAcsDeviceAlertVoPage.getRecords().forEach(e -> {
            try {
                e.setCreateTime(DateUtil.formatDateTime(DateUtil.parseUTC(e.getCreateTime())));
            } catch (Exception exception) {
                e.setCreateTime(DateUtil.formatDateTime(DateUtil.parse(e.getCreateTime())));
            }
        });
        // The current page's records go back together with the total match count, so the client
        // can page.
        return ApiResp.respOK(zjsuModeAcsDeviceAlertVoPage.getRecords(), zjsuModeAcsDeviceAlertVoPage.getTotal());
    }

    @RoleIgnore
    @GetMapping("/event/record/export")
    public ApiResp<String> pageExport(PageDTO pageDTO, String startTime, String endTime,String type) {
        // A negative page size goes into pageObj(), and MyBatis-Plus skips the limit for a
        // negative size, so the export covers every matching row.
        pageDTO.setPageSize(-1L);
        Page<ZjsuModeAcsDeviceAlertVo> page = pageDTO.pageObj();
        QueryWrapper<ZjsuModeAcsDeviceAlert> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"1")){
            queryWrapper.eq("event_type", "199710");
            queryWrapper.eq("src_type", "acsDevice");
        }
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"0")){
            queryWrapper.eq("event_type", "131588");
            queryWrapper.eq("src_type", "camera");
        }
        if (StrUtil.isNotEmpty(type) && StrUtil.equals(type,"2")){
            queryWrapper.eq("event_type", "131586");
            queryWrapper.eq("src_type", "camera");
        }
        if (StrUtil.isNotEmpty(startTime) && StrUtil.isNotEmpty(endTime)) {
            queryWrapper.between("happen_time", startTime, endTime);
        }
        queryWrapper.orderByDesc("happen_time");
        pageDTO.likeColumns(queryWrapper, "device_name");
        Page<ZjsuModeAcsDeviceAlertVo> zjsuModeAcsDeviceAlertVoPage
                = zjsuModeAcsDeviceAlertService.getBaseMapper().page(page, queryWrapper);
        zjsuModeAcsDeviceAlertVoPage.getRecords().forEach(e -> {
            try {
                e.setCreateTime(DateUtil.formatDateTime(DateUtil.parseUTC(e.getCreateTime())));
            } catch (Exception exception) {
                e.setCreateTime(DateUtil.formatDateTime(DateUtil.parse(e.getCreateTime())));
            }
        });
        // BeanUtil copies the fields with matching names into the Excel row class, which defines
        // the sheet's columns.
        List<AcsDeviceEventRecordExcelVo> modePointRecordExcelVos =
                BeanUtil.copyToList(zjsuModeAcsDeviceAlertVoPage.getRecords(), AcsDeviceEventRecordExcelVo.class);
        // The random .xlsx path gives each export its own file. It is written at the absolute path
        // and returned as the context path joined with the HTTP path.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), AcsDeviceEventRecordExcelVo.class)
                .sheet("门禁设备预警记录").doWrite(modePointRecordExcelVos);
        return ApiResp.respOK(globalConfig.getContextPath() + uploadPath.getHttpPath());
    }

}
