/*
 * Exports ledger records as flattened spreadsheet rows. ready fetches every ledger entry for the
 * type and group given in the request, limited by the caller's role and user id. Each entry
 * becomes an export row whose list of handling groups is turned into numbered lines, and whose
 * contact JSON is turned into a single text field. getResultFile writes the rows that ready stored
 * in the field, so ready must run first; batchHandler only counts them.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordJudgeInfoVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordLedgerExportVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordLedgerPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RecordLedgerExport implements TsExportHandler<RecordLedgerExportVo> {

    @Resource
    IncidentRecordService recordService;

    @Resource
    GlobalConfig globalConfig;

    List<RecordLedgerExportVo> list;

    @Override
    public String getAction() {
        return "record_ledger";
    }

    @Override
    public List<RecordLedgerExportVo> ready(ExportDealDTO dto, TokenBean token) {
        RecordPageDTO recordPageDTO = BeanUtil.copyProperties(dto.getParams(), RecordPageDTO.class);
        // Only the type and group ids are taken from the parameters; the huge page size puts all
        // matches on the first page.
        List<RecordLedgerPageVo> vos = recordService.recordLedgerPage(new Page<>(1, 9999999999L), recordPageDTO.getTypeId(), recordPageDTO.getGroupId(), token.getRoleId(), token.getId());
        list = CollUtil.newArrayList();
        for (RecordLedgerPageVo vo : vos) {
            RecordLedgerExportVo properties = BeanUtil.copyProperties(vo, RecordLedgerExportVo.class);
            StringBuilder buffer = new StringBuilder();
            // Numbering starts at 1 and each entry ends with a newline, so groups A and B give
            // "1.A\n2.B\n".
            int i = 1;
            for (RecordJudgeInfoVo infoVo : vo.getHandleInfo()) {
                buffer.append(i).append(".").append(infoVo.getJudgeName()).append("\n");
                ++i;
            }
            // Info holds a JSON array of objects with name and phone;
            // [{"name":"Li","phone":"123"},{"name":"Wu","phone":"456"}] becomes "Li（123）,Wu（456）",
            // and a missing key shows as the text null.
            properties.setInfo(CollUtil.join(CollUtil.map(JSONArray.parseArray(vo.getInfo(), JSONObject.class), e -> (e.get("name") + "（" + e.get("phone") + "）"), true), ","));
            // Set after the bean copy so the numbered text replaces whatever the copy put in this
            // field.
            properties.setHandleInfo(buffer.toString());
            list.add(properties);
        }
        return list;
    }

    @Override
    public int batchHandler(List<RecordLedgerExportVo> list) {
        return list.size();
    }

    @Override
    public String getResultFile() {
        // An empty result returns an empty string and writes no file.
        if (list.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), RecordLedgerExportVo.class).sheet().doWrite(list);
        return globalConfig.buildPath(uploadPath.getHttpPath());
    }
}
