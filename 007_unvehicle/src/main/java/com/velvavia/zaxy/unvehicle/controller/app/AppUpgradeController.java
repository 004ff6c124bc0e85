/*
 * Mobile endpoints for the upgrade application flow. They cover reading the notice text, checking
 * the caller's qualification, listing candidate vehicles, submitting, resubmitting after
 * rejection, paging and viewing the caller's applications, and cancelling one. Every handler
 * delegates to one application service. Only detail runs its own ownership check, by comparing the
 * token id with the application's user id.
 */
package com.velvavia.zaxy.unvehicle.controller.app;

import cn.hutool.core.lang.Validator;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeApplyDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeNoticeVO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradePageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeQualifyVO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeSourceVehicleVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.upgrade.UpgradeApplicationVO;
import com.velvavia.zaxy.unvehicle.service.VmUpgradeApplicationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "移动端-升学更新")
@RestController
@RequestMapping("/app/upgrade")
@RequiredArgsConstructor
public class AppUpgradeController {

    private final VmUpgradeApplicationService service;

    @ApiOperation("富文本说明")
    @GetMapping("/notice")
    public ApiResp<UpgradeNoticeVO> notice() {
        // Takes no token, so every caller gets the same notice content.
        return ApiResp.respOK(service.getNotice());
    }

    @ApiOperation("资格校验")
    @GetMapping("/qualify")
    public ApiResp<UpgradeQualifyVO> qualify( TokenBean token) {
        return ApiResp.respOK(service.qualify(token));
    }

    @ApiOperation("本科阶段候选车辆")
    @GetMapping("/source-vehicles")
    public ApiResp<List<UpgradeSourceVehicleVO>> sourceVehicles( TokenBean token) {
        return ApiResp.respOK(service.listSourceVehicles(token));
    }

    @ApiOperation("提交申请")
    @PostMapping("/submit")
    @OperationLog(title = "升学更新", subject = "提交申请")
    public ApiResp<String> submit(@Valid @RequestBody UpgradeApplyDTO dto,  TokenBean token) {
        // The string the service returns is the response payload, whereas resubmit answers with an
        // empty string.
        return ApiResp.respOK(service.apply(dto, token));
    }

    @ApiOperation("修改后重新提交(驳回后)")
    @PostMapping("/resubmit")
    @OperationLog(title = "升学更新", subject = "驳回后重新提交")
    public ApiResp<String> resubmit(@RequestParam String id, @Valid @RequestBody UpgradeApplyDTO dto,  TokenBean token) {
        // The application id comes from a query parameter and the edited form from the body. Both,
        // with the token, go to the service in the order dto, id, token.
        service.resubmit(dto, id, token);
        return ApiResp.respOK("");
    }

    @ApiOperation("我的迁移申请")
    @GetMapping("/my-page")
    public ApiResp<List<UpgradeApplicationVO>> myPage(@Valid UpgradePageDTO dto,  TokenBean token) {
        Page<VmUpgradeApplication> page = service.pageMy(dto, token);
        // Each entity on the page is converted with the service's toVO before it is sent. The
        // conversion does not change the record count, so the page total still matches.
        List<UpgradeApplicationVO> list = page.getRecords().stream()
                .map(service::toVO)
                .collect(Collectors.toList());
        return ApiResp.respOK(list, page.getTotal());
    }

    @ApiOperation("详情")
    @GetMapping("/detail")
    public ApiResp<UpgradeApplicationVO> detail(@Valid IdDTO dto, TokenBean token) {
        // The application is loaded before the ownership check, so the service's own handling of
        // an unknown id runs first.
        UpgradeApplicationVO vo = service.detail(dto.getId());
        // Hutool's validateTrue throws with "无权操作" when the caller's id differs from the
        // application's user id. In that case the detail is never returned.
        Validator.validateTrue(token.getId().equals(vo.getUserId()), "无权操作");
        return ApiResp.respOK(vo);
    }

    @ApiOperation("撤销")
    @PostMapping("/cancel")
    @OperationLog(title = "升学更新", subject = "撤销")
    public ApiResp<String> cancel(@Valid @RequestBody IdDTO dto,  TokenBean token) {
        // No ownership check happens in this handler. The token is simply handed to the service
        // together with the id.
        service.cancel(dto.getId(), token);
        return ApiResp.respOK("");
    }
}
