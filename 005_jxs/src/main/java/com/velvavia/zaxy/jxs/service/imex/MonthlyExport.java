/*
 * Exports camera speed-alarm records to an Excel file through the TsExportHandler steps, selected
 * by the "wmonitor_record" action key. ready parses the request parameters, fetches every matching
 * record and stores the rows in a field. batchHandler replaces illegal-type and speed-type codes
 * with Chinese labels. getResultFile then writes the stored rows to a random xlsx path and returns
 * its web path. ready must run before getResultFile, because the file is built from the field
 * ready fills. That field belongs to a singleton Spring bean, so all exports share it.
 */
package com.velvavia.zaxy.jxs.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.jxs.pojos.dto.CameraRecordDTO;
import com.velvavia.zaxy.jxs.pojos.excel.MonitoringRecordExcelVo;
import com.velvavia.zaxy.jxs.pojos.vo.MonitoringRecordPageVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MonthlyExport implements TsExportHandler<MonitoringRecordExcelVo> {
    @Resource
    ZjsuModeCameraService zjsuModeCameraService;
    @Resource
    GlobalConfig globalConfig;

    List<MonitoringRecordExcelVo> excelMonthlyVos;

    @Override
    public String getAction() {
        return "wmonitor_record";
    }

    @Override
    public List<MonitoringRecordExcelVo> ready(ExportDealDTO dto, TokenBean token) {
        CameraRecordDTO cameraRecordDTO = JSONObject.parseObject(dto.getParams().toJSONString(), CameraRecordDTO.class);
        // The page size of -1 is passed into cameraRecord; under MyBatis-Plus paging, a negative
        // size removes the row limit, so every matching record is exported.
        cameraRecordDTO.setPageSize(-1L);
        Page<MonitoringRecordPageVo> data = zjsuModeCameraService.cameraRecord(cameraRecordDTO);
        excelMonthlyVos = BeanUtil.copyToList(data.getRecords(), MonitoringRecordExcelVo.class);
        return excelMonthlyVos;

    }

    @Override
    public int batchHandler(List<MonitoringRecordExcelVo> list) {

        // Each row is changed in place. The checks run one after another, but after a code becomes
        // a label it no longer matches the later codes. Codes with no mapping, such as "4", keep
        // their raw value.
        for (MonitoringRecordExcelVo modePointRecordExcelVo : list) {
            if (StrUtil.equals(modePointRecordExcelVo.getIllegalType(), "1")) {
                // Labels: 1 speeding, 2 wrong-way, 3 blacklist, 5 illegal parking.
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

            // Labels: 1 spot speed check, 2 section (average) speed check.
            if (StrUtil.equals(modePointRecordExcelVo.getSpeedType(), "1")) {
                modePointRecordExcelVo.setSpeedType("点位测速");
            }

            if (StrUtil.equals(modePointRecordExcelVo.getSpeedType(), "2")) {
                modePointRecordExcelVo.setSpeedType("区间测速");

            }
        }
        return list.size();
    }

    @Override
    public String getResultFile() {
        // With no records, no file is written and an empty path is returned.
        if (excelMonthlyVos.isEmpty()) {
            return "";
        }

        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), MonitoringRecordExcelVo.class).sheet("车辆测速报警记录").doWrite(excelMonthlyVos);
        // The returned URL is the configured service name followed by the file's HTTP path.
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }

}
