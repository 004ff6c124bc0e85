/*
 * Exports filing records to a spreadsheet. ready copies the request parameters into a page query,
 * fetches the records visible to the caller's role and user id, and maps them to export rows kept
 * in a field. getResultFile writes those rows, and batchHandler only counts them. ready must run
 * first, because getResultFile reads the field that ready sets.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordFilingPageExportVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordFilingPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RecordFilingExport implements TsExportHandler<RecordFilingPageExportVo> {

    @Resource
    IncidentRecordService recordService;

    @Resource
    GlobalConfig globalConfig;

    private List<RecordFilingPageExportVo> list;

    @Override
    public String getAction() {
        return "record_filing";
    }

    @Override
    public List<RecordFilingPageExportVo> ready(ExportDealDTO dto, TokenBean token) {
        // Asking for page 1 with a page size of 9999999999 makes one page cover every matching
        // record, so the export is not cut to a single page.
        List<RecordFilingPageVo> vos = recordService.recordFilingPage(BeanUtil.copyProperties(dto.getParams(), RecordPageDTO.class), new Page<>(1, 9999999999L), token.getRoleId(),token.getId());
        // Fields are copied by matching property names from the page rows to the export rows.
        list = BeanUtil.copyToList(vos, RecordFilingPageExportVo.class);
        return list;
    }

    @Override
    public int batchHandler(List<RecordFilingPageExportVo> list) {
        return list.size();
    }

    @Override
    public String getResultFile() {
        // An empty result returns an empty string and writes no file.
        if (list.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), RecordFilingPageExportVo.class).sheet().doWrite(list);
        // GlobalConfig turns the file's HTTP path into the URL that is returned.
        return globalConfig.buildPath(uploadPath.getHttpPath());
    }
}
