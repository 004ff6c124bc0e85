/*
 * Exports the students that match the request's filter parameters to a spreadsheet. ready runs the
 * student page query with one huge page so all matches come back, converts them to the import row
 * type and turns codes into text. getResultFile then writes that list. The list is an instance
 * field shared between the two calls, so ready must run first.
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
import com.velvavia.zaxy.pojos.dto.user.student.StudentPageDTO;
import com.velvavia.zaxy.pojos.vo.user.student.StudentImportVo;
import com.velvavia.zaxy.pojos.vo.user.student.StudentPageVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class StudentExport implements TsExportHandler<StudentImportVo> {

    @Resource
    OgUserService userService;
    List<StudentImportVo> list;

    @Override
    public String getAction() {
        return "student_export";
    }

    @Override
    public List<StudentImportVo> ready(ExportDealDTO dto, TokenBean token) {
        // The filter parameters are copied by property name onto the page DTO; page 1 with size
        // 9999999999 returns every match in one page.
        List<StudentPageVo> voList = userService.studentPage(BeanUtil.copyProperties(dto.getParams(),StudentPageDTO.class), new Page(1,9999999999L));
        list = CollUtil.defaultIfEmpty(BeanUtil.copyToList(voList, StudentImportVo.class),CollUtil.newArrayList());
        // The stored sex code "1" becomes 男, "0" 女, anything else 未知; the role becomes the type text.
        list.forEach(e-> e.setSex( StrUtil.equals(e.getSex(), "1") ? "男" : StrUtil.equals(e.getSex(), "0") ? "女" : "未知"));
        // Indexes voList by position, which relies on copyToList keeping the order; role study
        // gives 研究生 and any other role gives 本科生.
        for (int i = 0; i < list.size(); i++) list.get(i).setUserType(StrUtil.equals(voList.get(i).getRoleId(), "study") ? "研究生" : "本科生");
        return list;
    }

    @Override
    public int batchHandler(List<StudentImportVo> list) {
        // No rows are processed here; the count is just the number of rows ready prepared.
        return list.size();
    }

    @Override
    public String getResultFile() {
        // An empty export returns an empty path instead of writing a file.
        if (list.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), StudentImportVo.class).sheet().doWrite(list);
        return "/organ" + uploadPath.getHttpPath();
    }
}
