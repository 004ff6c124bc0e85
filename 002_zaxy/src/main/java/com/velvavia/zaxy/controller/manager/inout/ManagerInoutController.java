/*
 * Serves the manager listing of vehicle entry and exit records, plus an Excel export of that
 * listing. The export reuses page() with page size -1 and stops with an error when nothing
 * matches. It copies each record into the Excel row type and attaches plate photo bytes downloaded
 * from the configured host plus the stored picture path. It then writes sheet '出入记录' to a randomly
 * named xlsx file and returns that file's web path.
 */
package com.velvavia.zaxy.controller.manager.inout;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.InoutPageVo;
import com.velvavia.zaxy.pojos.vo.excel.ExcelInoutVo;
import com.velvavia.zaxy.service.VpVehicleInoutService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/inout")
@RoleAuthority(value = "list", group = "inout")
public class ManagerInoutController {
    @Resource
    VpVehicleInoutService vpVehicleInoutService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * Returns the page's rows along with the total count from the in/out service query.
     */
    @GetMapping("/page")
    public ApiResp<List<InoutPageVo>> page(InoutPageDTO dto) {
        Page<InoutPageVo> page = vpVehicleInoutService.inoutPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/excel")
    public ApiResp<String> exceptionExcel(InoutPageDTO dto) {
        dto.setPageSize(-1L);
        List<InoutPageVo> data = this.page(dto).getData();
        if (CollUtil.isEmpty(data)) {
            throw new ApiException("暂无数据，无法导出");
        }
        List<ExcelInoutVo> excelInoutVos = BeanUtil.copyToList(data, ExcelInoutVo.class);

        for (ExcelInoutVo ec : excelInoutVos) {
            // 添加车牌图片字节。
            if (StrUtil.isNotEmpty(ec.getCarPic())) {
                String imagePath = globalConfig.getHost() + ec.getCarPic();
                if (StrUtil.isNotEmpty(ec.getCarPic())) {
                    // An IOException while fetching the picture is printed and skipped, so that
                    // row is exported with no image and the loop carries on.
                    try {
                        byte[] imageBytes = VpVehicleInoutService.getImageByteArray(imagePath);
                        ec.setImage(imageBytes);
                    } catch (IOException e) {
                        e.printStackTrace(); // 可以更好地处理异常
                    }
                }
            }
        }

        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelInoutVo.class).sheet("出入记录").doWrite(excelInoutVos);
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());

    }
}
