/*
 * Manager endpoints for the blacklist: a paged list, add, edit, delete, and an Excel export. All
 * of them go through VehicleTagRxService. The export reuses the list query with paging turned off.
 * It then maps each row into an export type, rewrites dates and status into display text, and
 * writes an .xlsx file. It returns a link built from GlobalConfig's service name.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.BlacklistEditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdReasonDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.StatusPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.BlackListExportVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.BlackListVo;
import com.velvavia.zaxy.unvehicle.service.VehicleTagRxService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/blacklist/")
public class ManagerBlacklistController {

    @Resource
    VehicleTagRxService vehicleTagRxService;

    @Resource
    GlobalConfig globalConfig;

    @GetMapping("page")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单列表")
    public ApiResp<List<BlackListVo>> blacklistPage(StatusPageDTO dto){
        // The response carries the current page's records and the total count of matches, so the
        // client can page.
        Page<BlackListVo> vehicleBlacklistPage = vehicleTagRxService.blacklistPage(dto);
        return ApiResp.respOK(vehicleBlacklistPage.getRecords(),vehicleBlacklistPage.getTotal());
    }

    @PostMapping("add")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单添加")
    public ApiResp<String> blacklistAdd(@Valid @RequestBody BlacklistAddDTO dto, TokenBean tokenBean){
        // Add and delete pass the caller's token to the service, but edit does not.
        vehicleTagRxService.blacklistAdd(dto,tokenBean);
        return ApiResp.respOK("");
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单编辑")
    public ApiResp<String> blacklistEdit(@Valid @RequestBody BlacklistEditDTO dto){
        vehicleTagRxService.blacklistEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单删除")
    public ApiResp<String> blacklistDel(@Valid @RequestBody IdReasonDTO dto, TokenBean tokenBean){
        vehicleTagRxService.blacklistDel(dto,tokenBean);
        return ApiResp.respOK("");
    }

    @GetMapping("export")
    @OperationLog(title = "管理端黑名单管理", subject = "黑名单列表")
    public ApiResp<String> blacklistExport(StatusPageDTO dto){
        // A negative page size makes MyBatis-Plus pagination return every matching row. Without it
        // the export would hold only one page of the list.
        dto.setPageSize(-1L);
        Page<BlackListVo> vehicleBlacklistPage = vehicleTagRxService.blacklistPage(dto);
        List<BlackListVo> records = vehicleBlacklistPage.getRecords();
        // Properties are copied by matching name into the export type, whose fields define the
        // spreadsheet columns.
        List<BlackListExportVo> exportVos = BeanUtil.copyToList(records, BlackListExportVo.class);

        exportVos.forEach(vo -> {
            // Each non-blank timestamp is parsed by Hutool and written back as its DateTime text,
            // so the sheet shows one date format. Blank values are left as they are. A value
            // Hutool cannot parse throws and aborts the whole export.
            if (StrUtil.isNotBlank(vo.getCreateTime())) vo.setCreateTime(DateUtil.parse(vo.getCreateTime()).toString());
            if(StrUtil.isNotBlank(vo.getEndTime())) vo.setEndTime(DateUtil.parse(vo.getEndTime()).toString());
            if(StrUtil.isNotBlank(vo.getDelTime())) vo.setDelTime(DateUtil.parse(vo.getDelTime()).toString());
            if(StrUtil.isNotBlank(vo.getStatus())){
                // Only the code "0" becomes 生效中 (in effect). Any other non-blank code, for example
                // "1", becomes 已过期 (expired).
                if(vo.getStatus().equals("0")) vo.setStatus("生效中");else vo.setStatus("已过期");
            }
        });
        // A randomly named .xlsx path is chosen. The file is written at its absolute disk path and
        // later served through its HTTP path.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), BlackListExportVo.class)
                .sheet("黑名单记录")
                .doWrite(exportVos);
        // The client receives a relative link, not the file itself, and must fetch the spreadsheet
        // with a second request.
        return ApiResp.respOK("/"+globalConfig.getService() + uploadPath.getHttpPath());
    }


}
