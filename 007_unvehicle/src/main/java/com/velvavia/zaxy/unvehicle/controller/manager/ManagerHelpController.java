/*
 * Manages the vehicle FAQ entries: one save endpoint for both add and edit, a paged list of the
 * stored entities, and delete by id. Each handler passes its input to the FAQ service and wraps
 * the result in ApiResp, and every call is recorded through OperationLog.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeHelp;
import com.velvavia.zaxy.unvehicle.pojos.dto.help.SaveHelpDTO;
import com.velvavia.zaxy.unvehicle.service.VmModeHelpService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆常见问题控制器
 */
@RestController
@RequestMapping("/manager/install/help/")
public class ManagerHelpController {
    /**
     * Field injection; all three handlers delegate to this service.
     */
    @Resource
    VmModeHelpService vmModeHelpService;

    /**
     * insertKey "id" is handed to OperationLog along with the title and subject, naming the id
     * field for the log on this shared add/edit route.
     */
    @ApiOperation("添加/编辑常见问题")
    @PostMapping("save")
    @OperationLog(title = "常见问题管理", subject = "常见问题", insertKey = "id")
    public ApiResp<String> saveHelp(@Valid @RequestBody SaveHelpDTO dto) {
        // A single saveHelp call serves both adding and editing, as the operation description
        // says.
        vmModeHelpService.saveHelp(dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("常见问题列表")
    @GetMapping("page")
    @OperationLog(title = "常见问题管理", subject = "常见问题列表")
    public ApiResp<List<VmModeHelp>> helpPage(PageDTO dto) {
        // The plain PageDTO only carries paging and common query fields, and the service returns
        // the page it built, so records and total come from this one result.
        Page<VmModeHelp> pageList = vmModeHelpService.pageList(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("删除常见问题")
    @PostMapping("del")
    @OperationLog(title = "常见问题管理", subject = "删除常见问题")
    public ApiResp<String> delHelp(@Valid @RequestBody IdDTO dto) {
        // The id has already passed IdDTO's validation before it is passed to delHelp.
        vmModeHelpService.delHelp(dto.getId());
        return ApiResp.respOK("");
    }

}
