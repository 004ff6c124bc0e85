/*
 * Manages the management platform's records of fixed vehicles turned temporary: a paged list, an
 * Excel export, and deletion with a reason, all delegated to VehicleTagRxService. The export runs
 * the same page query with page size -1 and refuses to write a file when nothing matches. It then
 * relabels dates, status and area names before writing one sheet to a random xlsx file.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.AreaNamePageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.IdReasonDto;
import com.velvavia.zaxy.vehicle.pojos.vo.BlackListVo;
import com.velvavia.zaxy.vehicle.pojos.vo.TransferTemporaryExportVo;
import com.velvavia.zaxy.vehicle.service.VehicleTagRxService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理平台固转临记录
 */
@RestController
@RequestMapping("manager/transfer/temporary")
@RoleAuthority(value = "balcklist",group = "managerBreak", platform = "web")
public class ManagerTransferTemporaryController {

    @Resource
    VehicleTagRxService vehicleTagRxService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * 管理平台固转临记录分页
     */
    @GetMapping("/page")
    @OperationLog(title = "管理端固转临", subject = "固转临列表")
    public ApiResp<List<BlackListVo>> page(AreaNamePageDTO dto) {

        // The service builds the page from the DTO itself and returns it holding both records and
        // total.
        Page<BlackListVo> vehicleBlacklistPage = vehicleTagRxService.transferTemporaryPage(dto);

        return ApiResp.respOK(vehicleBlacklistPage.getRecords(), vehicleBlacklistPage.getTotal());
    }

    /**
     * 管理平台固转临记录导出
     */
    @GetMapping("/export")
    @OperationLog(title = "管理端固转临", subject = "固转临导出")
    public ApiResp<String> export(AreaNamePageDTO dto) {

        // 构建数据
        dto.setPageSize(-1L);
        // Page size -1 replaces the request's size, so the export runs the same query as the list
        // endpoint.
        Page<BlackListVo> vehicleBlacklistPage = vehicleTagRxService.transferTemporaryPage(dto);

        List<BlackListVo> vos = vehicleBlacklistPage.getRecords();
        // An empty result stops the export with an error instead of writing an empty workbook.
        if (CollUtil.isEmpty(vos)) {
            throw new ApiException("暂无数据，无法导出");
        }
        List<TransferTemporaryExportVo> exportVos = BeanUtil.copyToList(vos, TransferTemporaryExportVo.class);
        exportVos.forEach(vo -> {
            // The three time fields are parsed and re-rendered through Hutool's DateTime so they
            // share one text format. Blank ones stay blank.
            if (StrUtil.isNotBlank(vo.getCreateTime())) {
                vo.setCreateTime(DateUtil.parse(vo.getCreateTime()).toString());
            }
            if (StrUtil.isNotBlank(vo.getEndTime())) {
                vo.setEndTime(DateUtil.parse(vo.getEndTime()).toString());
            }

            if(StrUtil.isNotBlank(vo.getDelTime())){
                vo.setDelTime(DateUtil.parse(vo.getDelTime()).toString());
            }

            if(StrUtil.isNotBlank(vo.getStatus())){
                // Status "0" reads as 生效中 and any other non-blank status as 已过期.
                if(vo.getStatus().equals("0")){
                    vo.setStatus("生效中");
                }else {
                    vo.setStatus("已过期");
                }
            }

            // A blank area list is shown as 全部禁用.
            if (StrUtil.isBlank(vo.getAreaNames())){
                vo.setAreaNames("全部禁用");
            }
        });
        // 构建文件地址
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // 写入数据
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), TransferTemporaryExportVo.class).sheet("固转临记录").doWrite(exportVos);
        // The link is the file's HTTP path prefixed with a slash and the configured service name.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }

    /**
     * 删除固转临
     */
    @PostMapping("/del")
    @OperationLog(title = "管理端固转临", subject = "删除固转临：id={id}")
    public ApiResp<String> temporaryDel(@Valid @RequestBody IdReasonDto dto, TokenBean tokenBean) {

        // The id and reason in the body go to the service together with the caller's token, and
        // the reply is an empty success string.
        vehicleTagRxService.temporaryDel(dto, tokenBean);

       return ApiResp.respOK("");
    }

}
