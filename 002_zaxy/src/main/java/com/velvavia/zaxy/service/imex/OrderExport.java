/*
 * Exports order records to an XLSX sheet as the TsExportHandler for order_export. ready parses the
 * request parameters into an OrderListDto, asks VpOrderService for all matching orders unpaged and
 * keeps the copied rows. batchHandler has each row reformat itself through dealData. getResultFile
 * writes the kept rows and returns their web path under the configured service name.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.OrderListDto;
import com.velvavia.zaxy.pojos.vo.OrderListVo;
import com.velvavia.zaxy.pojos.vo.excel.ExcelOrderVo;
import com.velvavia.zaxy.service.VpOrderService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrderExport implements TsExportHandler<ExcelOrderVo> {

    @Resource
    private VpOrderService vpOrderService;
    @Resource
    GlobalConfig globalConfig;
    /**
     * Set by ready and written by getResultFile, so ready must come first.
     */
    List<ExcelOrderVo> excelOrderVos;


    @Override
    public String getAction() {
        return "order_export";
    }

    @Override
    public List<ExcelOrderVo> ready(ExportDealDTO dto, TokenBean token) {
        OrderListDto inoutPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), OrderListDto.class);
        inoutPageDTO.setPageSize(-1L); //查全部, 传-1则不分页
        List<OrderListVo> data = vpOrderService.getOderListByChargeId(inoutPageDTO);
        excelOrderVos= BeanUtil.copyToList(data,ExcelOrderVo.class);
        return excelOrderVos;
    }

    @Override
    public int batchHandler(List<ExcelOrderVo> list) {
        for(ExcelOrderVo ec:list){
            ec.dealData();
        }
        return list.size();
    }

    @Override
    public String getResultFile() {
        // A new file is written even when no orders matched.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(),ExcelOrderVo.class).sheet("订单记录").doWrite(excelOrderVos);
        return "/"+globalConfig.getService()+uploadPath.getHttpPath();
    }
}
