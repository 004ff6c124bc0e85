/*
 * Exports the visitors matching the request's filters to a spreadsheet. ready fetches all matching
 * rows in one page, maps them to export rows and labels sex. batchHandler just counts, and
 * getResultFile writes the list cached by ready, so the two share state and ready must come first.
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
import com.velvavia.zaxy.pojos.dto.user.visitor.VisitorPageDTO;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorExportVo;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorPageVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VisitorExport implements TsExportHandler<VisitorExportVo> {

    @Resource
    OgUserService userService;

    /**
     * Filled by ready and consumed by getResultFile; hidden inside batchHandler by its parameter.
     */
    List<VisitorExportVo> list;

    @Override
    public String getAction() {
        return "visitor_export";
    }

    @Override
    public List<VisitorExportVo> ready(ExportDealDTO dto, TokenBean token) {
        // Params become a VisitorPageDTO filter, and the page size of 9999999999 returns
        // everything on page 1.
        List<VisitorPageVo> voList = userService.visitorPage(BeanUtil.copyProperties(dto.getParams(), VisitorPageDTO.class), new Page(1, 9999999999L));
        // An empty result is replaced by a new empty list rather than left as is.
        list = CollUtil.defaultIfEmpty(BeanUtil.copyToList(voList, VisitorExportVo.class), CollUtil.newArrayList());
        // "1" becomes 男, "0" 女, and every other value, including null, 未知.
        list.forEach(e -> e.setSex(StrUtil.equals(e.getSex(), "1") ? "男" : StrUtil.equals(e.getSex(), "0") ? "女" : "未知"));
        return list;
    }

    @Override
    public int batchHandler(List<VisitorExportVo> list) {
        // Nothing is saved for an export; the count only reports how many rows were read.
        return list.size();
    }

    @Override
    public String getResultFile() {
        // With no visitors, an empty string is returned and no file is created.
        if (list.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), VisitorExportVo.class).sheet().doWrite(list);
        return "/organ" + uploadPath.getHttpPath();
    }
}
