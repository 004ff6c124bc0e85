/*
 * Management REST endpoints under /manager/unlimited/user list, add, delete and export
 * VmUnlimitedUser records, passing each request to VmUnlimitedUserService and tagging each with an
 * OperationLog title and subject. Export reuses the same search as the list endpoint but lifts the
 * page size, turns the deletion flag into readable labels, writes an xlsx file and returns a
 * download path instead of the rows.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUnlimitedUser;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserDelDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserEditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.VmUnlimitedUserExportVo;
import com.velvavia.zaxy.unvehicle.service.VmUnlimitedUserService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/unlimited/user")
public class ManagerUnlimitedUserController {
    /**
     * Used only by export, to put the service name in front of the generated file's HTTP path.
     */
    private final GlobalConfig globalConfig;
    private final VmUnlimitedUserService vmUnlimitedUserService;

    public ManagerUnlimitedUserController(VmUnlimitedUserService vmUnlimitedUserService, GlobalConfig globalConfig) {
        this.vmUnlimitedUserService = vmUnlimitedUserService;
        this.globalConfig = globalConfig;
    }

    @GetMapping("/page")
    @OperationLog(title = "管理端特殊人员管理", subject = "列表")
    public ApiResp<List<VmUnlimitedUser>> page(VmUnlimitedUserPageDTO dto){
        // The service's Page carries both the current page's records and the full match count, so
        // the client gets one page of rows plus the total it needs for paging.
        Page<VmUnlimitedUser> page = vmUnlimitedUserService.searchPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @PostMapping("/add")
    @OperationLog(title = "管理端特殊人员管理", subject = "编辑人员")
    public ApiResp<String> add(@Valid @RequestBody VmUnlimitedUserEditDTO dto, TokenBean bean){
        // Because of @Valid, a request body that fails bean validation is rejected before this
        // call runs.
        vmUnlimitedUserService.add(dto, bean);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    @OperationLog(title = "管理端特殊人员管理", subject = "删除人员")
    public ApiResp<String> del(@Valid @RequestBody VmUnlimitedUserDelDTO dto, TokenBean bean){
        vmUnlimitedUserService.del(dto, bean);
        return ApiResp.respOK("");
    }

    @GetMapping("/export")
    @OperationLog(title = "管理端特殊人员管理", subject = "列表")
    public ApiResp<String> export(VmUnlimitedUserPageDTO dto){
        // A negative size is meant to make searchPage return every matching row rather than one
        // page, since MyBatis-Plus applies no limit when the page size is negative.
        dto.setPageSize(-1L);
        Page<VmUnlimitedUser> page = vmUnlimitedUserService.searchPage(dto);
        List<VmUnlimitedUser> records = page.getRecords();
        // With no rows, the request fails with an ApiException instead of producing an empty
        // spreadsheet.
        if(CollUtil.isEmpty(records)){
            throw new ApiException("暂无数据，无法导出");
        }
        // Properties are copied by name, so the export VO's isDeleted must be a String for the
        // label mapping below.
        List<VmUnlimitedUserExportVo> exportVos = BeanUtil.copyToList(records, VmUnlimitedUserExportVo.class);
        exportVos.forEach(vo-> {
            // Blank flags are left unchanged; "1" becomes 是 (yes), "0" becomes 否 (no), and any
            // other value such as "2" becomes 未知 (unknown).
            if (StrUtil.isNotBlank(vo.getIsDeleted())) {
                if (vo.getIsDeleted().equals("1")) {
                    vo.setIsDeleted("是");
                } else if(vo.getIsDeleted().equals("0")) {
                    vo.setIsDeleted("否");
                } else {
                    vo.setIsDeleted("未知");
                }
            }
        });
        // The random name avoids collisions between exports; the absolute path is where the file
        // is written and the HTTP path is what the client is sent.
        FileUploadPath uploadPath= FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), VmUnlimitedUserExportVo.class)
                .sheet("特殊用户列表")
                .doWrite(exportVos);
        // The result has the form "/" + service name + HTTP path, which the client uses to
        // download the file.
        return ApiResp.respOK("/"+globalConfig.getService()+uploadPath.getHttpPath());
    }




}
