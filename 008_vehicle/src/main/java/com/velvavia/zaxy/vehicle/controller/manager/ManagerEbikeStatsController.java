/*
 * Serves the management platform's e-bike statistics screens: summary lists and their export,
 * score records, rule items, and paged drill-downs into persons, vehicles and blacklisted persons.
 * Every query endpoint hands its DTO to VehicleEbikeStatsService and wraps the result in ApiResp,
 * while the rule update writes straight through CoreConfigService. The three drill-down endpoints
 * share one pattern: the DTO builds the page object, the service fills it, and the controller
 * reads records and total back from it.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsDrillPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsQueryDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsRecordQueryDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.EbikeStatsPageVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleDetailVo;
import com.velvavia.zaxy.vehicle.service.VehicleEbikeStatsService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理平台电动车统计接口
 */
@RestController
@RequestMapping({"manager/ebike-stats/"})
public class ManagerEbikeStatsController {

    @Resource
    private VehicleEbikeStatsService vehicleEbikeStatsService;

    @Resource
    private GlobalConfig globalConfig;

    @Resource
    CoreConfigService coreConfigService;


    /**
     * 统计数据列表
     */
    @GetMapping("list")
    @RoleIgnore
    public ApiResp<List<EbikeStatsPageVo>> list(EbikeStatsQueryDTO dto) {
        // The list is returned unpaged, so unlike the drill-down endpoints below the response
        // carries no total.
        List<EbikeStatsPageVo> list = vehicleEbikeStatsService.queryStats(dto);
        return ApiResp.respOK(list);
    }

    /**
     * 打分记录明细
     */
    @GetMapping("records")
    @RoleIgnore
    public ApiResp<List<UserScoreVo>> records(EbikeStatsRecordQueryDTO dto) {
        List<UserScoreVo> list = vehicleEbikeStatsService.queryRecords(dto);
        return ApiResp.respOK(list);
    }

    /**
     * 规则项列表
     */
    @GetMapping("rule-items")
    @RoleIgnore
    public ApiResp<List<VehicleRuleItem>> ruleItems() {
        List<VehicleRuleItem> list = vehicleEbikeStatsService.ruleItemList();

        return ApiResp.respOK(list);
    }

    /**
     * 保存规则配置
     */
    @PostMapping("update-rules")
    public ApiResp<String> updateSpeedRuleItems(@Valid @RequestBody CoreConfigSystem dto) {
        // Overwrites the CoreConfigSystem row whose id is in the body with the posted fields. Any
        // result of updateById is ignored, so the reply is an empty success string either way.
        // Unlike the other endpoints in this controller, this one has no @RoleIgnore.
        coreConfigService.updateById(dto);
        return ApiResp.respOK("");
    }

    /**
     * 导出统计数据
     */
    @GetMapping("export")
    @RoleIgnore
    public ApiResp<String> export(EbikeStatsQueryDTO dto) {
        // The service returns a file path, and the link handed back is that path prefixed with a
        // slash and the configured service name. For example, service "vehicle" and path "/a.xlsx"
        // give "/vehicle/a.xlsx".
        String path = vehicleEbikeStatsService.exportStats(dto);
        return ApiResp.respOK("/" + globalConfig.getService() + path);
    }

    /**
     * 人员明细分页
     */
    @GetMapping("persons")
    @RoleIgnore
    public ApiResp<List<UserDetailVo>> persons(@Valid EbikeStatsDrillPageDTO dto) {
        Page<UserDetailVo> page = dto.pageObj();
        // The service call's return value is ignored. Records and total are read from the page
        // object passed in, so they hold only what the service puts into it.
        vehicleEbikeStatsService.queryPersons(dto, page);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 车辆明细分页
     */
    @GetMapping("vehicles")
    @RoleIgnore
    public ApiResp<List<VehicleDetailVo>> vehicles(@Valid EbikeStatsDrillPageDTO dto) {
        Page<VehicleDetailVo> page = dto.pageObj();
        vehicleEbikeStatsService.queryVehicles(dto, page);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 黑名单人员明细分页
     */
    @GetMapping("blacklist-persons")
    @RoleIgnore
    public ApiResp<List<UserDetailVo>> blacklistPersons(@Valid EbikeStatsDrillPageDTO dto) {
        Page<UserDetailVo> page = dto.pageObj();
        vehicleEbikeStatsService.queryBlacklistPersons(dto, page);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
