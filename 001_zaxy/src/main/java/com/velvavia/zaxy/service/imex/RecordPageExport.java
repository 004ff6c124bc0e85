/*
 * Exports event records to a spreadsheet. ready copies the request parameters into a page query
 * with page size -1, so that all matching records are requested, limited by the caller's role and
 * user id. It stores the export rows in a field. batchHandler replaces status codes with Chinese
 * labels on the rows it is given, and getResultFile writes the rows held in the field. The written
 * file shows the labels only when batchHandler received those same row objects.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.RecordPageExportVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RecordPageExport implements TsExportHandler<RecordPageExportVo> {

    @Resource
    IncidentRecordService recordService;

    @Resource
    GlobalConfig globalConfig;

    List<RecordPageExportVo> list;

    @Override
    public String getAction() {
        return "record_page";
    }

    @Override
    public List<RecordPageExportVo> ready(ExportDealDTO dto, TokenBean token) {
        RecordPageDTO recordPageDTO = BeanUtil.copyProperties(dto.getParams(), RecordPageDTO.class);
        // A page size of -1 is set before pageObj builds the page, so the query asks for all rows
        // instead of one page.
        recordPageDTO.setPageSize(-1L);

        List<RecordPageVo> recordPageVos = recordService.recordPage(recordPageDTO, recordPageDTO.pageObj(), token.getRoleId(), token.getId());
        list = BeanUtil.copyToList(recordPageVos, RecordPageExportVo.class);
        return list;
    }

    @Override
    public int batchHandler(List<RecordPageExportVo> list) {
        for (RecordPageExportVo ec : list) {
            // Rows with a null or empty status keep it unchanged.
            if (StrUtil.isNotEmpty(ec.getStatus())) {
                // These checks run one after another, not as an else chain, but a translated label
                // never equals a later code, so each status changes at most once; unknown codes
                // stay as they are.
                if (ec.getStatus().equals("wait")) {
                    ec.setStatus("待处理");
                }
                if (ec.getStatus().equals("doing")) {
                    ec.setStatus("处理中");
                }
                if (ec.getStatus().equals("finished")) {
                    ec.setStatus("已完成");
                }
                if (ec.getStatus().equals("filing")) {
                    ec.setStatus("已归档");
                }
                // Both "waitFiling" and the same code with a trailing space map to the same label.
                if (ec.getStatus().equals("waitFiling") || ec.getStatus().equals("waitFiling ")) {
                    ec.setStatus("待处理已归档");
                }
            }
        }
        // The count covers every row, including those whose status was left unchanged.
        return list.size();
    }

    @Override
    public String getResultFile() {
        if (list.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // The sheet is named 事件表格 (event table); an empty result returns an empty string above
        // without writing a file.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), RecordPageExportVo.class).sheet("事件表格").doWrite(list);
        return globalConfig.buildPath(uploadPath.getHttpPath());
    }
}
