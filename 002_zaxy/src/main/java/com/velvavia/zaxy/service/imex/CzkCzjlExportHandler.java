/*
 * Exports the records returned by VfVehicleCzkService's page query to Excel. ready loads all
 * matching records, copies each into a CzkExportVO and calls its changeData before returning the
 * list. batchHandler adds every batch it receives to allDataList, and getResultFile writes that
 * accumulated list to a new xlsx file and returns its web path.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.czk.CzkExportVO;
import com.velvavia.zaxy.pojos.dto.czk.CzkPageDTO;
import com.velvavia.zaxy.pojos.vo.CzkPageVo;
import com.velvavia.zaxy.service.VfVehicleCzkService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 储值卡充值记录的导出类
 */
@Service
public class CzkCzjlExportHandler implements TsExportHandler<CzkExportVO> {

    @Resource
    GlobalConfig globalConfig;
    @Resource
    VfVehicleCzkService vfVehicleCzkService;

    /**
     * Rows collected across batchHandler calls. ready replaces this with an empty list, so rows
     * from an earlier export are not written again.
     */
    private List<CzkExportVO> allDataList = new ArrayList<>();

    @Override
    public List<CzkExportVO> ready(ExportDealDTO dto, TokenBean token) {
        allDataList = new ArrayList<>();
        CzkPageDTO pageDTO = JSON.parseObject(dto.getParams().toString(), CzkPageDTO.class);
        // A page size of -1 asks for all matching records rather than one page.
        pageDTO.setPageSize(-1L);
        Page<CzkPageVo> page = vfVehicleCzkService.page(pageDTO);

        // Properties are copied first so that changeData works on the copied values of each
        // record.
        return page.getRecords().stream().map(it -> {
            CzkExportVO czkExportVO = BeanUtil.copyProperties(it, CzkExportVO.class);
            czkExportVO.changeData();
            return czkExportVO;
        }).collect(Collectors.toList());
    }

    @Override
    public int batchHandler(List<CzkExportVO> list) {
        allDataList.addAll(list);
        return list.size();
    }

    @Override
    public String getAction() {
        return "export_czk_czjl";
    }

    @Override
    public String getResultFile() {
        // Nothing was collected, so no file is written and an empty path is returned.
        if (CollUtil.isEmpty(allDataList)) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CzkExportVO.class).sheet().doWrite(allDataList);
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
