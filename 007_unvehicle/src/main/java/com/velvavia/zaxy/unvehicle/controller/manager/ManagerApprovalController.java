/*
 * Serves the manager's vehicle approval screens: a paged list of vehicles for review, a review
 * decision, and marking a plate as produced. Each handler delegates to VmUserVehicleService and
 * wraps the result in ApiResp. The list returns only the current page's records plus the overall
 * total, which the client needs for pagination. The decision endpoint enforces one rule itself
 * before the service runs.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdCardNoDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CheckDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCheckDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;
import com.velvavia.zaxy.unvehicle.service.VmUserVehicleService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/approval/")
public class ManagerApprovalController {

    @Resource
    VmUserVehicleService vmUserVehicleService;

    @ApiOperation("车辆审核列表")
    @GetMapping("pageCheck")
    @OperationLog(title = "车辆管理", subject = "车辆审核列表")
    public ApiResp<List<VehicleVo>> pageCheck(VehicleCheckDTO dto){
        // Filtering and paging are decided by the service from the DTO. Only the records and the
        // total are copied into the response.
        Page<VehicleVo> pageList = vmUserVehicleService.pageCheck(dto);
        return ApiResp.respOK(pageList.getRecords(),pageList.getTotal());
    }

    @ApiOperation("审核车辆")
    @PostMapping("check")
    @OperationLog(title = "车辆管理", subject = "审核车辆")
    public ApiResp<String> check(@Valid @RequestBody CheckDTO dto, TokenBean tokenBean){
        // a refusal needs a reason
        if(StrUtil.equals("refused", dto.getStatus()) && StrUtil.isEmpty(dto.getJudgeRemark())){
            // Throwing here stops the request before the service is called, so nothing changes for
            // a refusal without a remark. StrUtil.equals is null-safe, so a missing status is
            // treated as not refused.
            throw new ApiException("请填写拒绝理由");
        }
        // The caller's token is passed through to the service along with the decision.
        vmUserVehicleService.check(dto,tokenBean);
        return ApiResp.respOK("");
    }

    @ApiOperation("车牌制作完成")
    @PostMapping("draw")
    @OperationLog(title = "车辆管理", subject = "车牌制作完成")
    public ApiResp<String> draw(@Valid @RequestBody IdCardNoDTO dto){
        // Only the validated DTO reaches the service, and what it updates is decided there. The
        // client gets an empty string on success.
        vmUserVehicleService.draw(dto);
        return ApiResp.respOK("");
    }
}
