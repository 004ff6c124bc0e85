/*
 * Exports vehicle in/out records to an XLSX file as the TsExportHandler for inout_export. ready
 * fetches every matching record unpaged, copies them into Excel rows and keeps both the rows and
 * the isWhere flag in fields. batchHandler reads the flag to decide whether to fetch images, and
 * getResultFile writes the kept rows. ready must therefore run before either of them.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.InoutPageVo;
import com.velvavia.zaxy.pojos.vo.excel.ExcelInoutVo;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class InoutExport implements TsExportHandler<ExcelInoutVo> {


    @Resource
    VpVehicleInoutService vpVehicleInoutService;
    @Resource
    GlobalConfig globalConfig;
    List<ExcelInoutVo> excelInoutVos;
    private String isWhere;

    @Override
    public String getAction() {
        return "inout_export";
    }

    @Override
    public List<ExcelInoutVo> ready(ExportDealDTO dto, TokenBean token) {
        InoutPageDTO inoutPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), InoutPageDTO.class);
        inoutPageDTO.setPageSize(-1L); //查全部, 传-1则不分页
        // Kept for batchHandler; only the exact string "1" turns on image embedding.
        isWhere = dto.getParams().getString("isWhere");
        List<InoutPageVo> data = vpVehicleInoutService.inoutPage(inoutPageDTO).getRecords();
        excelInoutVos= BeanUtil.copyToList(data,ExcelInoutVo.class);
        return excelInoutVos;
    }

    @Override
    public int batchHandler(List<ExcelInoutVo> list) {
        // For each row with a car picture, the bytes are fetched from the configured host plus the
        // stored path. An IOException is only printed, which leaves that row without an image. The
        // returned count is the list size whether or not any image loaded.
        if("1".equals(isWhere)){
            for(ExcelInoutVo ec :list){
                if(StrUtil.isNotEmpty(ec.getCarPic())){
                    String imagePath =this.globalConfig.getHost()+ec.getCarPic();
//                    图片
                    if(StrUtil.isNotEmpty(ec.getCarPic())){
                        try {
                            byte[] imageBytes =VpVehicleInoutService.getImageByteArray(imagePath);
                            ec.setImage(imageBytes);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                }

            }
        }

        return list.size();
    }
    @Override
    public String getResultFile() {
        // No rows means no file and an empty string. Otherwise the returned path is prefixed with
        // "/" and the configured service name.
        if(excelInoutVos.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(),ExcelInoutVo.class).sheet().doWrite(excelInoutVos);
        return "/"+globalConfig.getService()+uploadPath.getHttpPath();
    }

}
