/*
 * Exposes the manager endpoints for the vehicle lottery: saving a lottery period, listing the
 * people who applied, listing periods, listing batch results, running a draw by hand and exporting
 * the winners. Work is split across three services, with period data in the lottery service,
 * applicants in the user-lottery service, and draws, batch results and export in the batch status
 * service. Paged list handlers return records together with a total, while the batch list returns
 * the service result alone.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryApplyListDto;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryBatchPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.LotteryManagerPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.lottery.SaveLotteryDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.LotteryApplyListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryBatchPageVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryManagePageVo;
import com.velvavia.zaxy.unvehicle.service.VmLotteryBatchStatusService;
import com.velvavia.zaxy.unvehicle.service.VmLotteryService;
import com.velvavia.zaxy.unvehicle.service.VmUserLotteryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 摇号控制器
 *
 */
@Api(tags = "摇号管理")
@RestController
@RequestMapping("/manager/lottery")
public class ManagerLotteryController {
    /**
     * Handles period save and the manager period list.
     */
    @Autowired
    VmLotteryService vmLotteryService;
    /**
     * Used only for the applicant list.
     */
    @Autowired
    VmUserLotteryService vmUserLotteryService;

    @Lazy
    @Autowired
    VmLotteryBatchStatusService vmLotteryBatchStatusService;

    @ApiOperation("新增/编辑电动车摇号期次")
    @PostMapping("/save")
    public ApiResp<String> saveLottery(@Valid @RequestBody SaveLotteryDTO dto){
        vmLotteryService.saveLottery(dto);
        return ApiResp.respOK("");
    }
    @ApiOperation("摇号报名人列表")
    @GetMapping("/apply/list")
    public ApiResp<List<LotteryApplyListVo>> lotteryApplyList(@Valid LotteryApplyListDto dto){
        Page<LotteryApplyListVo> applyListPage = vmUserLotteryService.getApplyList(dto);
        return ApiResp.respOK(applyListPage.getRecords() ,applyListPage.getTotal());
    }
    @ApiOperation("管理端摇号期次列表")
    @GetMapping("/list")
    public ApiResp<List<VmLotteryManagePageVo>> lotteryList(LotteryManagerPageDTO dto){
        // The service builds and returns its own page here, unlike controllers that pass a page
        // object in.
        Page<VmLotteryManagePageVo> page = vmLotteryService.lotteryManageList(dto);
        return ApiResp.respOK(page.getRecords() ,page.getTotal());
    }
    @ApiOperation("摇号批次结果列表")
    @GetMapping("/batch/list")
    public ApiResp<List<VmLotteryBatchPageVo>> lotteryBatchList(@Valid LotteryBatchPageDTO dto){
        // The one-argument respOK sends back the service result as the data, with no separate
        // total as the other lists have.
        return ApiResp.respOK(vmLotteryBatchStatusService.getLotteryBatchPage(dto));
    }
    @ApiOperation("手动执行摇号")
    @PostMapping("/hand/lottery")
    public ApiResp<String> handlottery(@Valid @RequestBody IdDTO dto){
        // Starts a draw for the given id on demand through the same batch service that lists and
        // exports results.
        vmLotteryBatchStatusService.drawLottery(dto.getId());
        return ApiResp.respOK("");
    }
    @ApiOperation("导出摇中用户")
    @GetMapping("/export/success")
    public ApiResp<String> exportSuccessUser(@Valid IdDTO dto){
        // A GET with a validated IdDTO from query parameters; the service's String result becomes
        // the response data.
        return ApiResp.respOK(vmLotteryBatchStatusService.exportSuccessUser(dto.getId()));
    }
}
