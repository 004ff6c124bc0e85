/*
 * Exports billing records to an Excel sheet. ready turns the request parameters into a filtered,
 * newest-first query of non-deleted records. It copies every matching row into export objects and
 * keeps them in a field. batchHandler fills the two label columns on the objects it is given, and
 * getResultFile writes the kept list to a new xlsx file and returns its web path. getResultFile
 * reads the field that ready sets, so ready must run first, and the labels reach the file only
 * when batchHandler is handed those same objects.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dto.billing.BillingPageDTO;
import com.velvavia.zaxy.pojos.vo.BillingExportVo;
import com.velvavia.zaxy.service.VfBillingService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BillingExport implements TsExportHandler<BillingExportVo> {

    @Resource
    VfBillingService vfBillingService;

    @Resource
    GlobalConfig globalConfig;

    /**
     * Holds only the rows from the latest ready call, and getResultFile writes exactly this list.
     */
    List<BillingExportVo> excelOrderVos;


    @Override
    public List<BillingExportVo> ready(ExportDealDTO dto, TokenBean token) {
        BillingPageDTO billingPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), BillingPageDTO.class);
        // A negative page size is how MyBatis-Plus asks for every matching row instead of one
        // page.
        billingPageDTO.setPageSize(-1L);
        LambdaQueryWrapper<VfBilling> queryWrapper = new TLambdaQueryWrapper<VfBilling>()
                .eqNotEmpty(VfBilling::getState, billingPageDTO.getStatus())
                .eqNotEmptyLike(VfBilling::getContent, billingPageDTO.getContent())
                .eqNotEmpty(VfBilling::getRiseType, billingPageDTO.getRiseType())
                .eqNotEmptyLike(VfBilling::getName, billingPageDTO.getName())
                .eqNotEmpty(VfBilling::getTaxNumber, billingPageDTO.getTaxNumber())
                .eqNotEmpty(VfBilling::getAmount, billingPageDTO.getAmount()).eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getCreateTime);
        // The creation-time range is applied only when both ends are non-empty; if either end is
        // missing, no time filter is added at all.
        queryWrapper.between(StrUtil.isNotEmpty(billingPageDTO.getStartTime()) && StrUtil.isNotEmpty(billingPageDTO.getEndTime()),
                DaoBase::getCreateTime, billingPageDTO.getStartTime(), billingPageDTO.getEndTime());


        Page<VfBilling> page = vfBillingService.page(billingPageDTO.pageObj(), queryWrapper);
        excelOrderVos = BeanUtil.copyToList(page.getRecords(), BillingExportVo.class);
        return excelOrderVos;
    }

    @Override
    public String getAction() {
        return "billing_export";
    }

    @Override
    public int batchHandler(List<BillingExportVo> list) {
        for (BillingExportVo ec : list) {

            // State 0 gets the first status label and any other state gets the second; a way of
            // exactly "system" gets the first source label and any other value gets the second.
            ec.setZt(ec.getState() == 0 ? "待开票" : "已开票");
            ec.setKptj(ec.getWay().equals("system") ? "系统" : "城市大脑");

        }
        return list.size();
    }


    @Override
    public String getResultFile() {

        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), BillingExportVo.class).sheet("开票记录").doWrite(excelOrderVos);
        // The returned path is the configured service name followed by the file's HTTP path, not
        // the absolute disk path the sheet was written to.
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();

    }
}
