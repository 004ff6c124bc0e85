/*
 * Exposes the manager endpoints for parking charge records: a paged listing, lookups of one charge
 * record or of an entry or exit record by id, and an Excel export. The export calls page() itself
 * for the whole filtered set and copies each row into an Excel row type. It then fills in a
 * readable stay duration and the plate photo bytes fetched from the configured host, writes a
 * sheet to a randomly named xlsx file and returns that file's web path.
 */
package com.velvavia.zaxy.controller.manager.inout;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.InoutPageVo;
import com.velvavia.zaxy.pojos.vo.WithinPageVo;
import com.velvavia.zaxy.pojos.vo.excel.ExcelChareVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/charge")
@RoleAuthority(value = "charge", group = "inout")
public class ManagerChargeController {

    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;
    @Resource
    VpVehicleInoutService vpVehicleInoutService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * Returns the current page's rows together with the total match count, so a client can build
     * its paging controls.
     */
    @GetMapping("/page")
    public ApiResp<List<WithinPageVo>> page(InoutPageDTO dto) {
        Page<WithinPageVo> list = vpVehicleChargeServicer.chargePage(dto);
        return ApiResp.respOK(list.getRecords(), list.getTotal());
    }

    @GetMapping("/one")
    public ApiResp<VpVehicleCharge> one(IdDTO dto) {
        VpVehicleCharge vpVehicleCharge = vpVehicleChargeServicer.getById(dto.getId());
        return ApiResp.respOK(vpVehicleCharge);
    }

    /**
     * Passes the validated id to the in/out service's entry lookup; getOut below does the same for
     * the exit record.
     */
    @PostMapping("/get/in")
    public ApiResp<InoutPageVo> getIn(@RequestBody @Valid IdDTO dto) {
        InoutPageVo in = vpVehicleInoutService.getIn(dto.getId());
        return ApiResp.respOK(in);
    }

    @PostMapping("/get/out")
    public ApiResp<InoutPageVo> getOut(@RequestBody @Valid IdDTO dto) {
        InoutPageVo in = vpVehicleInoutService.getOut(dto.getId());
        return ApiResp.respOK(in);
    }

    @GetMapping("/excel")
    public ApiResp<String> exceptionExcel(InoutPageDTO dto) {
        // Page size -1 is set before page() is reused, so the export asks for every matching row
        // rather than one page; an empty result stops with an error instead of writing an empty
        // file.
        dto.setPageSize(-1L);
        List<WithinPageVo> data = this.page(dto).getData();
        if (CollUtil.isEmpty(data)) {
            throw new ApiException("暂无数据，无法导出");
        }

        List<ExcelChareVo> excelChareVos = BeanUtil.copyToList(data, ExcelChareVo.class);
        for (ExcelChareVo ec : excelChareVos) {
            int comparisonResult = ec.getStartTime().compareTo(ec.getEndTime());
            // The duration text is built only when start is strictly before end and minutes is
            // set; otherwise the row reads 0 minutes. The later checks overwrite the earlier ones:
            // 45 gives days 0 and hours 0, so '45分钟'; 130 gives '2小时10分钟'; 1500 gives days 1,
            // hours 1, so '1天1小时0分钟'.
            if ((comparisonResult <= 0) && comparisonResult != 0 && !ObjectUtil.isEmpty(ec.getMinutes())) {
                Integer ecMinutes = ec.getMinutes();
                int  days = ecMinutes / (24 * 60);
                int hours = (ecMinutes % (24 * 60)) / 60;
                int minutes = (ecMinutes % 60);
                if (days <= 0) {
                    ec.setTotalMinutes(hours + "小时" + minutes + "分钟");
                }
                if (hours <= 0) {
                    ec.setTotalMinutes(minutes + "分钟");
                }
                if (days > 0) {
                    ec.setTotalMinutes(days + "天" + hours + "小时" + minutes + "分钟");
                }
            } else {
                ec.setTotalMinutes("0分钟");
            }
            // 添加车牌图片字节。
            if (StrUtil.isNotEmpty(ec.getCarPic())) {
                String imagePath = globalConfig.getHost() + ec.getCarPic();
                if (imagePath != null && !imagePath.isEmpty()) {
                    try {
                        byte[] imageBytes = VpVehicleInoutService.getImageByteArray(imagePath);
                        ec.setImage(imageBytes);
                    } catch (IOException e) {
                        e.printStackTrace(); // 可以更好地处理异常
                    }
                }
            }
        }

        // The client gets back a path made of '/', the configured service name and the file's HTTP
        // path.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelChareVo.class).sheet("收费记录").doWrite(excelChareVos);
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }

}
