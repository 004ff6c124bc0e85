/*
 * Exports monthly-pass records to an XLSX sheet as the TsExportHandler for monthly_export. ready
 * turns the request parameters into a MonthlyPageDTO and a query wrapper, fetches every matching
 * record unpaged and keeps the copied rows in a field. batchHandler rewrites each row for display:
 * it turns status codes into labels, joins the validity times and embeds up to three images
 * fetched from the configured host. getResultFile writes the kept rows, so ready must run before
 * it.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dto.MonthlyPageDTO;
import com.velvavia.zaxy.pojos.vo.excel.ExcelMonthlyVo;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.service.VpMonthlyRecordService;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MonthlyExport implements TsExportHandler<ExcelMonthlyVo> {


    @Resource
    VpMonthlyRecordService vpMonthlyRecordService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * Rows from the latest ready call; getResultFile writes this list as it stands after
     * batchHandler.
     */
    List<ExcelMonthlyVo> excelMonthlyVos;

    @Override
    public String getAction() {
        return "monthly_export";
    }

    @Override
    public List<ExcelMonthlyVo> ready(ExportDealDTO dto, TokenBean token) {
        MonthlyPageDTO monthlyPageDTO = JSONObject.parseObject(dto.getParams().toJSONString(), MonthlyPageDTO.class);
        monthlyPageDTO.setPageSize(-1L); //查全部, 传-1则不分页
        // Each filter applies only when its field is non-blank. The create_time range applies only
        // when a start time is given; without an end time it is open at the end.
        QueryWrapper<VpMonthlyRecord> wrapper = new QueryWrapper();
        wrapper.eq("is_deleted", 0)
                .between(StrUtil.isNotEmpty(monthlyPageDTO.getStartTime()) && StrUtil.isNotEmpty(monthlyPageDTO.getEndTime()), "create_time", monthlyPageDTO.getStartTime(), monthlyPageDTO.getEndTime())
                .ge(StrUtil.isNotEmpty(monthlyPageDTO.getStartTime()) && StrUtil.isEmpty(monthlyPageDTO.getEndTime()), "create_time", monthlyPageDTO.getStartTime())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getStatus()), "status", monthlyPageDTO.getStatus())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getMonthlyMenuId()), "monthly_menu_id", monthlyPageDTO.getMonthlyMenuId())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getPrice()), "price", monthlyPageDTO.getPrice())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getPlateNo()), "plate_no", monthlyPageDTO.getPlateNo())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getUserName()), "user_name", monthlyPageDTO.getUserName())
                .eq(StrUtil.isNotBlank(monthlyPageDTO.getOperateName()), "operate_name", monthlyPageDTO.getOperateName()).orderByDesc("create_time");
        // Records awaiting review or refused are always left out, so a status filter of waitJudge
        // or refuse matches nothing.
        wrapper.notIn("status", "waitJudge", "refuse");
        monthlyPageDTO.likeColumns(wrapper, "user_name", "plate_no");
        // The DTO carries the -1 page size and the wrapper carries the filters; both go to
        // monthlyRecordPage.
        List<MonthlyRecordVo> data = vpMonthlyRecordService.monthlyRecordPage(monthlyPageDTO, wrapper).getRecords();
        excelMonthlyVos = BeanUtil.copyToList(data, ExcelMonthlyVo.class);
        return excelMonthlyVos;
    }

    @Override
    public int batchHandler(List<ExcelMonthlyVo> list) {
        for(ExcelMonthlyVo ec :list){
            // Known status codes become display labels. Any other code is written unchanged, and a
            // null or empty status is skipped.
            if(StrUtil.isNotEmpty(ec.getStatus())){
                if(ec.getStatus().equals("waitJudge")){
                    ec.setStatus("待审核");
                }else if(ec.getStatus().equals("refuse")){
                    ec.setStatus("审核不通过");
                }else if(ec.getStatus().equals("waitPay")){
                    ec.setStatus("待支付");
                }else if(ec.getStatus().equals("success")){
                    ec.setStatus("生效中");
                }else if(ec.getStatus().equals("expired")){
                    ec.setStatus("已过期");
                } else if(ec.getStatus().equals("void")){
                    ec.setStatus("已取消");
                }
            }
            // When both times are present, they are parsed and joined with "--". A start alone
            // gives only the parsed start, and an end without a start leaves time unset.
            // DateUtil.parse throws on text it cannot parse, and nothing here catches it, so the
            // whole batchHandler call ends there.
            if(StrUtil.isNotEmpty(ec.getStartTime())&&StrUtil.isNotEmpty(ec.getEndTime())){
                ec.setTime(DateUtil.parse(ec.getStartTime())+"--"+DateUtil.parse(ec.getEndTime()).toString());
            }else if(StrUtil.isNotEmpty(ec.getStartTime())){
                ec.setTime(DateUtil.parse(ec.getStartTime()).toString());
            }
            // The car licence, driving licence and attachment images are each fetched from the
            // configured host plus the stored path, into xsz, jsz and image. An IOException is
            // printed and leaves that field unset, and the loop continues.
            if(StrUtil.isNotEmpty(ec.getCarLicenseUrl())){
                String xsz =this.globalConfig.getHost()+ec.getCarLicenseUrl();
//                行驶证
                if(StrUtil.isNotEmpty(ec.getCarLicenseUrl())){
                    try {
                        byte[] imageBytes =VpVehicleInoutService.getImageByteArray(xsz);
                        ec.setXsz(imageBytes);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if(StrUtil.isNotEmpty(ec.getDriveLicenseUrl())){
                String jsz =this.globalConfig.getHost()+ec.getDriveLicenseUrl();
//                驾驶证
                if(StrUtil.isNotEmpty(ec.getDriveLicenseUrl())){
                    try {
                        byte[] imageBytes =VpVehicleInoutService.getImageByteArray(jsz);
                        ec.setJsz(imageBytes);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if(StrUtil.isNotEmpty(ec.getFiles())){
                String fj =this.globalConfig.getHost()+ec.getFiles();
//                附件
                if(StrUtil.isNotEmpty(ec.getFiles())){
                    try {
                        byte[] imageBytes =VpVehicleInoutService.getImageByteArray(fj);
                        ec.setImage(imageBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The size is returned whether or not images or times were filled in.
        return list.size();
    }

    @Override
    public String getResultFile() {
        // A new file is written and its path returned even when ready found no rows.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(),ExcelMonthlyVo.class).sheet("包月记录").doWrite(excelMonthlyVos);
        return "/"+globalConfig.getService()+uploadPath.getHttpPath();
    }
}
