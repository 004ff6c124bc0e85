/*
 * Exports sentry work records for the "work_export" action to an xlsx sheet named 工作记录. ready
 * turns the request parameters into a SentryWorkPage, builds the filter, fetches all matching rows
 * through the mapper's workPage query and stores them in a field. batchHandler only reports the
 * row count. getResultFile writes the stored list, so ready must run before it.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.mapper.VpSentryRecordMapper;
import com.velvavia.zaxy.pojos.dao.VpSentryRecord;
import com.velvavia.zaxy.pojos.dto.sentry.SentryWorkPage;
import com.velvavia.zaxy.pojos.vo.WorkPageVo;
import com.velvavia.zaxy.pojos.vo.excel.WorkExoprtVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WorkExoprt implements TsExportHandler<WorkExoprtVo> {
    @Resource
    VpSentryRecordMapper vpSentryRecordMapper;
    @Resource
    GlobalConfig globalConfig;
    List<WorkExoprtVo> workExoprtVos;

    @Override
    public String getAction() {
        return "work_export";
    }

    @Override
    public List<WorkExoprtVo> ready(ExportDealDTO dto, TokenBean token) {
        SentryWorkPage sentryWorkPage=JSONObject.parseObject(dto.getParams().toJSONString(),SentryWorkPage.class);
        // -1 lifts the page limit so the whole filtered set is exported.
        sentryWorkPage.setPageSize(-1L);
        QueryWrapper<VpSentryRecord> queryWrapper = new QueryWrapper();

        queryWrapper.eq("sr.is_deleted", 0);
        // Each of these equality filters is added only when its parameter is non-empty, so a
        // missing entrance, park or user id widens the result rather than emptying it.
        queryWrapper.eq(
                StrUtil.isNotEmpty(sentryWorkPage.getEntranceId()),
                "sr.entrance_id",
                sentryWorkPage.getEntranceId());
        queryWrapper.eq(
                StrUtil.isNotEmpty(sentryWorkPage.getParkId()),
                "sr.park_id",
               sentryWorkPage.getParkId());
        queryWrapper.eq(
                StrUtil.isNotEmpty(sentryWorkPage.getUserId()),
                "sr.user_id",
                sentryWorkPage.getUserId());

        queryWrapper.orderByDesc("sr.create_time");
        // The sr. and pe. prefixes must match table aliases in the workPage SQL. likeColumns
        // applies the DTO's fuzzy search to the two named columns.
        sentryWorkPage.likeColumns(queryWrapper, "sr.user_name", "pe.name");
        Page<WorkPageVo> page = vpSentryRecordMapper.workPage(sentryWorkPage.pageObj(), queryWrapper);
        workExoprtVos = BeanUtil.copyToList(page.getRecords(), WorkExoprtVo.class);//查询出list
        return workExoprtVos;
    }

    @Override
    public int batchHandler(List<WorkExoprtVo> list) {
        return list.size();
    }

    @Override
    public String getResultFile() {
        // A file is written even when the list is empty.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), WorkExoprtVo.class).sheet("工作记录")
                .doWrite(workExoprtVos);
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
