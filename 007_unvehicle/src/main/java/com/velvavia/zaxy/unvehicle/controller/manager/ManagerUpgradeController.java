/*
 * Management REST endpoints under /manager/upgrade page, show, audit and export upgrade
 * applications through VmUpgradeApplicationService. They also offer a debug endpoint that runs
 * UpgradeSyncTask's role-change sync on request. Paging turns each entity into a view object with
 * the service's toVO, while export hands back whatever string the service produces. Both
 * dependencies are passed in through the constructor.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.lang.Validator;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeAuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradePageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.upgrade.UpgradeApplicationVO;
import com.velvavia.zaxy.unvehicle.service.VmUpgradeApplicationService;
import com.velvavia.zaxy.unvehicle.service.task.UpgradeSyncTask;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "管理端-升学更新")
@RestController
@RequestMapping("/manager/upgrade")
public class ManagerUpgradeController {

    private final VmUpgradeApplicationService service;
    private final UpgradeSyncTask upgradeSyncTask;

    @ApiOperation("分页查询")
    @GetMapping("/page")
    public ApiResp<List<UpgradeApplicationVO>> page(@Valid UpgradePageDTO dto){
        // Only the records are mapped to VOs; the total count comes from the unmapped page, so it
        // still reflects every match.
        Page<VmUpgradeApplication> page = service.pageManager(dto);
        List<UpgradeApplicationVO> list = page.getRecords().stream()
                .map(service::toVO).collect(Collectors.toList());
        return ApiResp.respOK(list, page.getTotal());
    }

    @ApiOperation("详情")
    @GetMapping("/detail")
    public ApiResp<UpgradeApplicationVO> detail(@Valid IdDTO dto){
        // The id comes from query parameters bound to IdDTO and checked by @Valid.
        return ApiResp.respOK(service.detail(dto.getId()));
    }

    @ApiOperation("审核")
    @PostMapping("/audit")
    @OperationLog(title = "升学更新", subject = "审核")
    public ApiResp<String> audit(@Valid @RequestBody UpgradeAuditDTO dto, TokenBean token){
        // The caller's TokenBean goes to the service with the audit, and the call is recorded
        // through OperationLog.
        service.audit(dto, token);
        return ApiResp.respOK("");
    }

    @ApiOperation("导出")
    @GetMapping("/export")
    @OperationLog(title = "升学更新", subject = "导出")
    public ApiResp<String> export(@Valid UpgradePageDTO dto){
        // The service does all the export work; its return value is passed back unchanged.
        return ApiResp.respOK(service.export(dto));
    }

    /**
     * The empty default means a missing profile property gives "", which runSync rejects.
     */
    @Value("${spring.profiles.active:}")
    private String activeProfile;

    /** 调试：手动跑一次同步任务（仅 dev） */
    @ApiOperation("调试：手动跑同步任务(仅 dev)")
    @PostMapping("/debug/run-sync")
    public ApiResp<String> runSync(){
        // Hutool's validateTrue throws with this message unless the active profile is exactly
        // "dev"; a value such as "dev,local" is also rejected.
        Validator.validateTrue("dev".equals(activeProfile), "仅 dev 环境可用");
        // The sync runs in the request thread, so the response waits until it finishes.
        upgradeSyncTask.syncRoleChange();
        return ApiResp.respOK("ok");
    }

    /**
     * Constructor injection of the service and the sync task, which can be kept final.
     */
    public ManagerUpgradeController(final VmUpgradeApplicationService service, final UpgradeSyncTask upgradeSyncTask) {
        this.service = service;
        this.upgradeSyncTask = upgradeSyncTask;
    }
}
