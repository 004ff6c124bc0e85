/*
 * Imports cooperation units by name, creating only those not yet stored. ready resets returnList
 * and loads all non-deleted units into cooperationMap, keyed by name. batchHandler creates a
 * record for each unknown name and adds it to that map, and getResultFile exports the rows that
 * failed validation. ready must run before the other two calls because both read the state it
 * sets.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperation;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationImportVo;
import com.velvavia.zaxy.service.OgOrganCooperationService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 合作单位 excel 导入
 */
@Service
public class OrganCooperationImport implements TsImportHandler<CooperationImportVo> {
    @Resource
    OgOrganCooperationService organCooperationService;

    /**
     * Failed rows with their messages, collected across batches for getResultFile.
     */
    List<CooperationImportVo> returnList;

    /**
     * Known units by name; batchHandler adds each unit it creates, so a name repeated later in the
     * same import is treated as existing.
     */
    Map<String, OgOrganCooperation> cooperationMap;

    @Override
    public String getAction() {
        return "organ_cooperation";
    }

    /**
     * 读取列表数据，并转换
     *
     * @param dto 导入文件相关的
     * @return 读取判断后的数据
     */
    @Override
    public List<CooperationImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        // The first two rows are header rows; autoTrim removes surrounding spaces so that names
        // match the stored ones.
        List<CooperationImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath())
                .head(CooperationImportVo.class)
                .autoTrim(true)
                .sheet()
                .headRowNumber(2)
                .doReadSync();

        // An empty sheet returns early and leaves cooperationMap as it was.
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }

        List<OgOrganCooperation> organList = organCooperationService.list(
                new LambdaQueryWrapper<OgOrganCooperation>().eq(DaoBase::getIsDeleted, 0)
        );
        cooperationMap = CollUtil.fieldValueMap(organList, "name");

        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/cooperation.xlsx";
    }

    /**
     * 处理一批数据
     *
     * @param list 读取得到的
     * @return 处理的条数
     */
    @Override
    public int batchHandler(List<CooperationImportVo> list) {
        List<OgOrganCooperation> cooperationList = CollUtil.newArrayList();
        for (CooperationImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                Validator.validateNotEmpty(vo.getName(), "合作单位未填写");

                // When a name already exists, the stored unit is left untouched, so its remark and
                // status are not updated from the sheet.
                OgOrganCooperation cooperation = cooperationMap.get(vo.getName());
                if (cooperation == null) {
                    cooperation = new OgOrganCooperation();
                    cooperation.setName(vo.getName());
                    // Each new unit gets the stored maximum + 1 and is saved at once, so the next
                    // new unit of the file gets the following number.
                    cooperation.setNo(organCooperationService.setNumber());
                    cooperation.setRemark(vo.getRemark());
                    // Only the exact text 禁用 disables the unit; blank or any other text stores 1.
                    cooperation.setIsUsed(StrUtil.equals(vo.getIsUsed(), "禁用") ? 0 : 1);
                    organCooperationService.save(cooperation);
                    cooperationMap.put(vo.getName(), cooperation);
                    cooperationList.add(cooperation);
                }
            } catch (Exception e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }
        // The return value counts only newly created units.
        return cooperationList.size();
    }

    /**
     * 失败的数据 生成下载文件
     *
     * @return ResultFile
     */
    @Override
    public String getResultFile() {
        // With no failures this returns an empty string; otherwise the rows go to a random xlsx
        // and its /organ-prefixed web path is returned.
        if (returnList.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CooperationImportVo.class).sheet("失败的数据").doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
