/*
 * Exports a spreadsheet summarising police-source statistics. ready turns the request parameters
 * into a query object, fetches data points from the record service, groups them by their x label
 * and sums the y values of each group into one export row. getResultFile writes those rows to a
 * sheet, and batchHandler only reports how many there are. The row list is a field that ready
 * clears and fills, so ready must run before getResultFile.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.model.ModalShowDTO;
import com.velvavia.zaxy.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.pojos.vo.ModelShowExportVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ModelShowExport implements TsExportHandler<ModelShowExportVo> {

    @Resource
    IncidentRecordService incidentRecordService;

    @Resource
    GlobalConfig globalConfig;

    /**
     * Export rows shared between ready and getResultFile.
     */
    private List<ModelShowExportVo> list = new ArrayList<>();

    @Override
    public String getAction() {
        return "Model_Show";
    }

    @Override
    public List<ModelShowExportVo> ready(ExportDealDTO dto, TokenBean token) {
        // Cleared first so rows from a previous export don't carry over into this one.
        list.clear();
        ModalShowDTO modalShowDTO = JSONObject.parseObject(dto.getParams().toJSONString(), ModalShowDTO.class);
        List<PoliceTopicDTO> show = incidentRecordService.policeSource(modalShowDTO, token);
        Map<String, List<PoliceTopicDTO>> top = show.stream().collect(Collectors.groupingBy(item -> {
            // Null or empty labels share the "其它" (other) bucket; for example, points (null, 2)
            // and ("", 3) become one row named 其它 with sum 5.0.
            return StrUtil.isEmpty(item.getX()) ? "其它" : item.getX();
        }));
        // Row order follows the map's iteration order, not the order in which the service returned
        // the points.
        top.forEach((key, value) -> {
            ModelShowExportVo showExportVo = new ModelShowExportVo();
            showExportVo.setName(key);
            double sum = 0;
            for (PoliceTopicDTO pt : value) {
                sum += pt.getY();
            }
            showExportVo.setSum(sum);
            list.add(showExportVo);
        });
        return list;
    }


    @Override
    public int batchHandler(List<ModelShowExportVo> list) {
        return list.size();
    }

    @Override
    public String getResultFile() {
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ModelShowExportVo.class).sheet("统计分析").doWrite(list);
        // No empty-list check here, so a file is written even when there are no rows; the URL is
        // prefixed with the configured service name.
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
