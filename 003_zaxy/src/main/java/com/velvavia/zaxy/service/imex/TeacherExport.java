/*
 * Exports the teachers that match the request's filters to a spreadsheet. ready queries all
 * matches in one very large page, copies them into the import row type and turns sex codes into
 * text. getResultFile writes that list. The list is an instance field set by ready, so ready must
 * run before getResultFile.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.user.teacher.TeacherPageDTO;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherImportVo;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherPageVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TeacherExport implements TsExportHandler<TeacherImportVo> {

    @Resource
    OgUserService userService;
    List<TeacherImportVo> list;

    @Override
    public String getAction() {
        return "teacher_export";
    }

    @Override
    public List<TeacherImportVo> ready(ExportDealDTO dto, TokenBean token) {
        // The filter parameters are copied by property name; page 1 with size 9999999999 brings
        // every match back at once.
        List<TeacherPageVo> voList = userService.teacherPage(BeanUtil.copyProperties(dto.getParams(),TeacherPageDTO.class), new Page(1,9999999999L));
        list = CollUtil.defaultIfEmpty(BeanUtil.copyToList(voList, TeacherImportVo.class),CollUtil.newArrayList());
        // The stored sex code "1" becomes 男, "0" 女, anything else 未知.
        list.forEach(e-> e.setSex( StrUtil.equals(e.getSex(), "1") ? "男" : StrUtil.equals(e.getSex(), "0") ? "女" : "未知"));
        return list;
    }

    @Override
    public int batchHandler(List<TeacherImportVo> list) {
        // Nothing is handled per row; the count is the size of the prepared list.
        return list.size();
    }

    @Override
    public String getResultFile() {
        // When no teachers match, no file is written and an empty path is returned.
        if (list.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), TeacherImportVo.class).sheet().doWrite(list);
        return "/organ" + uploadPath.getHttpPath();
    }
}
