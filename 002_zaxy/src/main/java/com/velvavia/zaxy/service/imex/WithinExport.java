/*
 * Exports vehicle records from the charge service's within-page query to an xlsx file for the
 * "inout_within" action. ready loads every matching record and keeps the list in a field.
 * batchHandler fills each row's elapsed duration and, when the isWhere parameter is "1", its car
 * picture bytes. getResultFile writes the stored list and returns its web path. Because the list
 * and isWhere live in fields of this bean, batchHandler and getResultFile depend on ready having
 * run first.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.WithinPageVo;
import com.velvavia.zaxy.pojos.vo.excel.WithinExcelVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WithinExport implements TsExportHandler<WithinExcelVo> {

    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;
    @Resource
    GlobalConfig globalConfig;

    List<WithinExcelVo> excelInoutVos;

    private String isWhere;
    @Override
    public String getAction() {
        return "inout_within";
    }

    @Override
    public List<WithinExcelVo> ready(ExportDealDTO dto, TokenBean token) {
        InoutPageDTO inoutPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), InoutPageDTO.class);
        // Page size -1 is the MyBatis-Plus value for no row limit, so all matching records are
        // fetched rather than one page.
        inoutPageDTO.setPageSize(-1L);
        isWhere=dto.getParams().getString("isWhere");
        List<WithinPageVo> records = vpVehicleChargeServicer.withinPage(inoutPageDTO).getRecords();

        excelInoutVos = BeanUtil.copyToList(records, WithinExcelVo.class);
        return excelInoutVos;
    }

    @Override
    public int batchHandler(List<WithinExcelVo> list) {
        for (WithinExcelVo ec : list) {

            Date currentTime = new Date();

            long minutesDifference = DateUtil.between(ec.getStartTime(), currentTime, DateUnit.MINUTE);

            ec.setMinutes((int) minutesDifference);


            Integer ecMinutes = ec.getMinutes();

            // Later branches overwrite earlier ones. For example, 45 minutes first gives "0小时45分钟"
            // and then "45分钟". 1450 minutes gives days 1, hours 0 and minutes 10, and ends as
            // "1天0小时10分钟".
            int days = ecMinutes / (24 * 60);
            int hours = (ecMinutes % (24 * 60)) / 60;
            int minutes = ecMinutes % 60;

            if (days<=0){
                ec.setTotalMinutes(hours + "小时" + minutes + "分钟");
            }
            if (hours<=0){
                ec.setTotalMinutes(minutes + "分钟");
            }
            if (days > 0) {
                ec.setTotalMinutes(days + "天" + hours + "小时" + minutes + "分钟");
            }
            // Pictures are downloaded only when isWhere is "1". The stored path is appended to the
            // configured host, and a failed fetch is printed and leaves the image unset.
            if ("1".equals(isWhere) && StrUtil.isNotEmpty(ec.getCarPic())) {
                String imagePath = globalConfig.getHost() + ec.getCarPic();
                if (imagePath != null && !imagePath.isEmpty()) {
                    try {
                        byte[] imageBytes = VpVehicleInoutService.getImageByteArray(imagePath);
                        ec.setImage(imageBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return list.size();
    }

    @Override
    public String getResultFile() {
        // An empty result writes no file and returns an empty string.
        if(excelInoutVos.isEmpty()){
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), WithinExcelVo.class).sheet().doWrite(excelInoutVos);
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
