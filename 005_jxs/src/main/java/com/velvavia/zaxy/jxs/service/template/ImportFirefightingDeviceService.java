/*
 * Imports firefighting device rows from an uploaded XLSX sheet and inserts each valid row as a new
 * device record. ready resets the shared failList and reads every row. batchHandler then validates
 * and saves the rows one by one, collecting the ones that fail. getResultFile turns those failures
 * into a downloadable workbook. Because failList is an instance field created in ready, ready has
 * to run first in each import.
 */
package com.velvavia.zaxy.jxs.service.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;
import com.velvavia.zaxy.jxs.pojos.excel.ImportFirefightingDeviceVo;
import com.velvavia.zaxy.jxs.service.ZjsuFirefightingDeviceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 导入消防设备
 *
 */
@Service
public class ImportFirefightingDeviceService implements TsImportHandler<ImportFirefightingDeviceVo> {
    
    /**
     * Failed rows of the current import, each holding its error message; replaced on every ready
     * call and read by getResultFile.
     */
    private List<ImportFirefightingDeviceVo> failList;
    
    @Resource
    ZjsuFirefightingDeviceService zjsuFirefightingDeviceService;
    
    @Override
    public List<ImportFirefightingDeviceVo> ready(ImportDealDTO dto, TokenBean token) {
        failList = CollUtil.newArrayList();
        String modifiedPath = uploadedPath(dto.getFile());
        // headRowNumber(2) treats the first two rows as headers, so data starts on the third row;
        // only the first sheet is read, and all rows are returned at once.
        return EasyExcelFactory
            .read(FileUploadPath.file(modifiedPath).getAbsolutePath())
            .excelType(ExcelTypeEnum.XLSX)
            .autoTrim(true)
            .headRowNumber(2)
            .head(ImportFirefightingDeviceVo.class)
            .sheet()
            .doReadSync();
    }
    
    /**
     * Removes every "/jxs" occurrence and throws an ApiException when any segment, split on slash
     * or backslash and trimmed, is "..". For example, "/jxs/up/a.xlsx" becomes "/up/a.xlsx". A
     * null path skips the check and is returned as is.
     */
    private static String uploadedPath(String file) {
        String path = StrUtil.replace(file, "/jxs", "");
        if (path != null) {
            for (String part : path.split("[/\\\\]")) {
                if ("..".equals(part.trim())) {
                    throw new ApiException("文件路径不合法");
                }
            }
        }
        return path;
    }
    
    @Override
    public int batchHandler(List<ImportFirefightingDeviceVo> list) {
        int success = 0;
        for (ImportFirefightingDeviceVo vo : list) {
            // Any exception for a row, from validation or from save, stores its message in the
            // row's file field and moves on, so one bad row does not stop the batch; the return
            // value counts only saved rows.
            try {
                // 基本字段校验
                Validator.validateNotNull(vo.getIndexCode(), "设备唯一编码不能为空");
                Validator.validateNotNull(vo.getName(), "设备名称不能为空");
                Validator.validateNotNull(vo.getDeviceType(), "设备类型不能为空");
                
                // 复制实体
                ZjsuFirefightingDevice zjsuFirefightingDevice = BeanUtil.copyProperties(vo, ZjsuFirefightingDevice.class);
                zjsuFirefightingDeviceService.save(zjsuFirefightingDevice);
                success++;
            } catch (Exception e) {
                vo.setFile(e.getMessage());
                failList.add(vo);
            }
        }
        return success;
    }
    
    @Override
    public String getResultFile() {
        //没有失败信息则直接返回空
        if (CollUtil.isEmpty(failList)) {
            return "";
        }
        //失败信息写入Excel文件
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory
            .write(uploadPath.getAbsolutePath(), ImportFirefightingDeviceVo.class)
            .sheet("失败的数据")
            .doWrite(failList);
        // The "/jxs" prefix is put back onto the HTTP path, matching the prefix removed from
        // uploaded paths in ready.
        return "/jxs" + uploadPath.getHttpPath();
    }
    
    @Override
    public String getTemplateUrl() {
        return "/jxs/excel/record.xlsx";
    }
    
    @Override
    public String getAction() {
        return "ImportFirefighting";
    }
    
    @Override
    public int getSort() {
        return 0;
    }
}
