/*
 * Serves access-device passage records. Records are paged through the device service's
 * acsUserRecord. A single record can be marked with status 1. An Excel export runs the same query
 * without a page limit, replaces numeric codes with Chinese labels and returns the URL of a random
 * .xlsx file.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsDeviceRecord;
import com.velvavia.zaxy.jxs.pojos.dto.AcsDeviceRecordPageDTO;
import com.velvavia.zaxy.jxs.pojos.vo.AcsDeviceRecordExcelVo;
import com.velvavia.zaxy.jxs.service.ZjsuAcsDeviceRecordService;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/acs/device/record")
@RoleAuthority(group = "acsDeviceRecord", platform = "web", value = "list")
public class ManagerAcsDeviceRecordController {

    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    ZjsuAcsDeviceRecordService zjsuAcsDeviceRecordService;

    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<ZjsuAcsDeviceRecord>> acsDeviceRecordPage(AcsDeviceRecordPageDTO pageDTO) {
        // AcsDeviceRecordPageDTO carries both the paging and the filter fields, and acsUserRecord
        // reads all of them.
        Page<ZjsuAcsDeviceRecord> zjsuPointRecordPage = zjsuModeAcsDeviceService.acsUserRecord(pageDTO);
        return ApiResp.respOK(zjsuPointRecordPage.getRecords(), zjsuPointRecordPage.getTotal());
    }

    @PostMapping("/upStatus")
    @RoleIgnore
    public ApiResp<String> upStatus(@Valid @RequestBody IdDTO idDTO) {
        // Sets status to 1 and stamps update_time with the current time on one non-deleted record.
        // An unknown or deleted id matches no row, yet the endpoint still returns OK.
        zjsuAcsDeviceRecordService.update(new UpdateWrapper<ZjsuAcsDeviceRecord>()
                .set("status", 1)
                .set("update_time", DateUtil.date())
                .eq("is_deleted", 0).eq("id", idDTO.getId()));
        return ApiResp.respOK("");
    }

    @GetMapping("/page/export")
    @RoleIgnore
    public ApiResp<String> acsDeviceRecordPageExport(AcsDeviceRecordPageDTO pageDTO) {
        // A negative page size makes MyBatis-Plus skip the limit, so the export holds every row
        // that matches the filters.
        pageDTO.setPageSize(-1L);
        Page<ZjsuAcsDeviceRecord> zjsuPointRecordPage = zjsuModeAcsDeviceService.acsUserRecord(pageDTO);
        List<AcsDeviceRecordExcelVo> modePointRecordExcelVos =
                BeanUtil.copyToList(zjsuPointRecordPage.getRecords(), AcsDeviceRecordExcelVo.class);
        for (AcsDeviceRecordExcelVo modePointRecordExcelVo : modePointRecordExcelVos) {
            // Direction "1" becomes the label for in, and every other value, including null,
            // becomes the label for out.
            if (StrUtil.equals(modePointRecordExcelVo.getInAndOutType(), "1")){
                modePointRecordExcelVo.setInAndOutType("入");
            }else {
                modePointRecordExcelVo.setInAndOutType("出");
            }
            // Type codes 1 to 4 become the labels for pass, fail, timeout and other. Any other
            // value stays as it was. Each label is not one of the codes, so at most one branch
            // rewrites a row.
            if (StrUtil.equals(modePointRecordExcelVo.getType(), "1")){
                modePointRecordExcelVo.setType("通过");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getType(), "2")){
                modePointRecordExcelVo.setType("失败");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getType(), "3")){
                modePointRecordExcelVo.setType("超时");
            }
            if (StrUtil.equals(modePointRecordExcelVo.getType(), "4")){
                modePointRecordExcelVo.setType("其他");
            }
        }
        // The sheet columns come from the AcsDeviceRecordExcelVo annotations. The returned URL is
        // the context path joined with the file's HTTP path.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), AcsDeviceRecordExcelVo.class)
                .sheet("门禁出入记录").doWrite(modePointRecordExcelVos);
        return ApiResp.respOK(globalConfig.getContextPath() + uploadPath.getHttpPath());
    }

}
