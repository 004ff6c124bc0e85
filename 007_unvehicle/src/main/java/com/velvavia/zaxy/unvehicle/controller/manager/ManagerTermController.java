/*
 * Manager endpoints to add or edit, page and delete VmModeTerm entries (labelled 周期) under
 * /manager/install/. Each is a single call into VmModeTermService wrapped in ApiResp.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dto.term.SaveTermDTO;
import com.velvavia.zaxy.unvehicle.service.VmModeTermService;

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
 * The class mapping ends with a slash and the method paths have none, which gives
 * /manager/install/save, /manager/install/page and /manager/install/del.
 */
@RestController
@RequestMapping("/manager/install/")
public class ManagerTermController {

    @Resource
    VmModeTermService vmModeTermService;


    @ApiOperation("添加/编辑周期")
    @PostMapping("save")
    @OperationLog(title = "系统管理", subject = "周期", insertKey = "id")
    public ApiResp<String> saveTerm(@Valid @RequestBody SaveTermDTO dto){
        // One endpoint serves both adding and editing. The SaveTermDTO is validated and then
        // handed over whole, so the service decides which operation applies.
        vmModeTermService.saveTerm(dto);
        return ApiResp.respOK("");
    }


    @ApiOperation("周期列表")
    @GetMapping("page")
    @OperationLog(title = "系统管理", subject = "周期")
    public ApiResp<List<VmModeTerm>> termPage(PageDTO dto){
        // Returns the requested page's rows along with the overall total.
        Page<VmModeTerm> pageList = vmModeTermService.pageList(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }


    @ApiOperation("删除周期")
    @PostMapping("del")
    @OperationLog(title = "系统管理", subject = "删除周期")
    public ApiResp<String> delTerm(@Valid @RequestBody IdDTO dto){
        // Only the id from the validated IdDTO is passed on.
        vmModeTermService.delTerm(dto.getId());
        return ApiResp.respOK("");
    }

}
