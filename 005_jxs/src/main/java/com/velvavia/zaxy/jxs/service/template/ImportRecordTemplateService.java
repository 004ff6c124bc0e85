/*
 * Updates the coordinates of existing cameras from an uploaded XLSX sheet; rows can neither add
 * cameras nor rename them. ready resets the shared failList and reads the rows. batchHandler looks
 * each row up by its code among non-deleted cameras and writes only the lnglat field.
 * getResultFile exports the rejected rows with their messages. ready must run first in each import
 * because it creates failList.
 */
package com.velvavia.zaxy.jxs.service.template;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.pojos.excel.CameraImportVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 导入摄像机
 *
 */
@Service
public class ImportRecordTemplateService implements TsImportHandler<CameraImportVo> {
    
    @Resource
    ZjsuModeCameraService zjsuModeCameraService;
    
    /**
     * Rows rejected in the current import; filled by batchHandler and written out by
     * getResultFile.
     */
    private List<CameraImportVo> failList;
    
    @Override
    public List<CameraImportVo> ready(ImportDealDTO dto, TokenBean token) {
        failList = CollUtil.newArrayList();
        String modifiedPath = uploadedPath(dto.getFile());
        return EasyExcelFactory
            .read(FileUploadPath.file(modifiedPath).getAbsolutePath())
            .excelType(ExcelTypeEnum.XLSX)
            .autoTrim(true)
            .headRowNumber(1)
            .head(CameraImportVo.class)
            .sheet()
            .doReadSync();
    }
    
    /**
     * Every "/jxs" is removed, and a ".." segment between slashes or backslashes raises an
     * ApiException; a null path is returned unchanged.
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
    public int batchHandler(List<CameraImportVo> list) {
        int success = 0;
        for (CameraImportVo vo : list) {
            try {
                // 基本字段校验
                Validator.validateNotNull(vo.getIndexCode(), "设备编码不能为空");
                Validator.validateNotNull(vo.getName(), "设备名称不能为空");
                
                // Only records with isDeleted 0 are matched, so a deleted camera with the same
                // code counts as missing and the row fails below.
                ZjsuModeCamera one = zjsuModeCameraService.getOne(new TLambdaQueryWrapper<ZjsuModeCamera>().eq(DaoBase::getIsDeleted, 0).eq(ZjsuModeCamera::getIndexCode, vo.getIndexCode()));
                if (ObjectUtil.isNotEmpty(one)) {
                    // 设备名称必须与原数据一致
                    Validator.validateTrue(vo.getName().equals(one.getName()), "不能修改设备名称");
                    // A blank lnglat cell clears the stored value to an empty string instead of
                    // keeping the old one. For example, row C1, "Gate", empty, matched against
                    // existing camera C1 "Gate", saves lnglat "" and counts one success.
                    one.setLnglat(StrUtil.isNotEmpty(vo.getLnglat()) ? vo.getLnglat() : "");
                    zjsuModeCameraService.updateById(one);
                    success++;
                    continue;
                }
                // Reached only when no live camera has this code, so the row is failed instead of
                // inserted.
                throw new ApiException("不能添加设备,不能修改设备编码,只能修改经纬度");
            } catch (Exception e) {
                // The exception message is stored in the row's file field, so it appears in the
                // exported failure sheet.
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
        } else {
            //失败信息写入Excel文件
            FileUploadPath uploadPath = FileUploadPath.random("xlsx");
            EasyExcelFactory
                .write(uploadPath.getAbsolutePath(), CameraImportVo.class)
                .sheet("失败的数据")
                .doWrite(failList);
            return "/jxs" + uploadPath.getHttpPath();
        }
    }
    
    @Override
    public String getTemplateUrl() {
        // No template file is offered for this import.
        return "";
    }
    
    @Override
    public String getAction() {
        return "ImportCamera";
    }
    
    @Override
    public int getSort() {
        return 0;
    }
}
