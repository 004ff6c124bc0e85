/*
 * Exports vehicle charge records to Excel, optionally embedding each record's car picture. ready
 * fetches all records matching the request filters, copies them into export objects kept in a
 * field, and remembers the isWhere flag. batchHandler formats each row's parked duration and, when
 * the flag is "1", downloads the picture bytes into the row. getResultFile writes the kept list.
 * Both later steps read fields that ready sets, so ready must come first.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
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
import com.velvavia.zaxy.pojos.vo.excel.ExcelChareVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ChargeExport implements TsExportHandler<ExcelChareVo> {
    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;

    @Resource
    GlobalConfig globalConfig;

    private String isWhere;

    List<ExcelChareVo> excelChargeVos;

    @Override
    public String getAction() {
        return "charge_export";
    }

    @Override
    public List<ExcelChareVo> ready(ExportDealDTO dto, TokenBean token) {
        InoutPageDTO inoutPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), InoutPageDTO.class);
        inoutPageDTO.setPageSize(-1L);
        // This flag is read straight from the raw parameters, and only the exact value "1" turns
        // on picture loading in batchHandler.
        isWhere = dto.getParams().getString("isWhere");
        List<WithinPageVo> data = vpVehicleChargeServicer.chargePage(inoutPageDTO).getRecords();
        excelChargeVos = BeanUtil.copyToList(data, ExcelChareVo.class);
        return excelChargeVos;
    }

    @Override
    public int batchHandler(List<ExcelChareVo> list) {

        for (ExcelChareVo ec : list) {
            int comparisonResult = ec.getStartTime().compareTo(ec.getEndTime());

            // If the start time is not before the end time, or the minute count is missing, the
            // duration shows as zero minutes.
            if (comparisonResult > 0 || comparisonResult == 0 || ObjectUtil.isEmpty(ec.getMinutes())) {
                ec.setTotalMinutes("0分钟");
            } else {
                Integer ecMinutes = ec.getMinutes();
                //天
                int days = ecMinutes / (60 * 24);
                //小时
                int hours = ecMinutes % (60 * 24) / 60;
                //分钟
                int minutes = ecMinutes % 60;
                // The three checks run in order and later ones overwrite earlier ones. For 90
                // minutes: 0 days, 1 hour, 30 minutes gives "1小时30分钟". For 30 minutes: it is first
                // set to "0小时30分钟", then replaced by "30分钟". For 1445 minutes: 1 day, 0 hours, 5
                // minutes, and the day check wins with "1天0小时5分钟".
                if (days <= 0) {
                    ec.setTotalMinutes(hours + "小时" + minutes + "分钟");
                }
                if (hours <= 0) {
                    ec.setTotalMinutes(minutes + "分钟");
                }
                if (days > 0) {
                    ec.setTotalMinutes(days + "天" + hours + "小时" + minutes + "分钟");
                }
            }
            if ("1".equals(isWhere)) {
                if (StrUtil.isNotEmpty(ec.getCarPic())) {
                    // The stored picture path is joined to the configured host to form the address
                    // the bytes are fetched from.
                    String imagePath = globalConfig.getHost() + ec.getCarPic();
                    if (imagePath != null && !imagePath.isEmpty()) {
                        try {
                            // 获取图片的字节数组
                            byte[] imageBytes = VpVehicleInoutService.getImageByteArray(imagePath);
                            // 在Excel中设置图片
                            ec.setImage(imageBytes);
                        } catch (IOException e) {
                            // A failed download is only printed, and the row is still exported
                            // without a picture.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return list.size();
    }


    @Override
    public String getResultFile() {
        // With no rows, no file is written and an empty path is returned.
        if (excelChargeVos.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelChareVo.class).sheet().doWrite(excelChargeVos);
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
