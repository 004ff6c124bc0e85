/*
 * Serves read-only traffic statistics: a filtered, paged list of VTrafficStats rows, plus two
 * lookup lists of the distinct snapshot addresses and sources that can feed those filters. Each
 * query is built inline with MyBatis-Plus wrappers and run through the service's generic page and
 * list methods, so this class holds no query logic elsewhere.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.unvehicle.pojos.dao.VTrafficStats;
import com.velvavia.zaxy.unvehicle.pojos.dto.VTrafficStatsPageDTO;
import com.velvavia.zaxy.unvehicle.service.VTrafficStatsServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/traffic/stats")
public class ManagerTrafficStatsController {

    @Resource
    VTrafficStatsServiceImpl vTrafficStatsService;

    @GetMapping("/page")
    public ApiResp<List<VTrafficStats>> page(VTrafficStatsPageDTO dto) {
        // Each condition is added only when its boolean flag is true, so blank filters drop out
        // entirely. The hour range applies only when both startTime and endTime are non-blank; for
        // example, startTime "2" with a blank endTime adds no range at all. Where it applies, SQL
        // BETWEEN includes both ends, and rows come newest hour first.
        Page<VTrafficStats> page = vTrafficStatsService.page(
                dto.pageObj(),
                new LambdaQueryWrapper<VTrafficStats>()
                        .eq(StrUtil.isNotBlank(dto.getSnapAddress()), VTrafficStats::getSnapAddress, dto.getSnapAddress())
                        .eq(StrUtil.isNotBlank(dto.getSource()), VTrafficStats::getSource, dto.getSource())
                        .between(StrUtil.isNotBlank(dto.getStartTime()) && StrUtil.isNotBlank(dto.getEndTime()), VTrafficStats::getHourInterval, dto.getStartTime(), dto.getEndTime())
                        .orderByDesc(VTrafficStats::getHourInterval)
        );

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/snap/address/list")
    public ApiResp<List<IdName>> snapAddressList() {
        // DISTINCT on the selected column means each returned entity carries only snap_address,
        // with one entity per different value. That value is copied into both id and name.
        List<IdName> list = vTrafficStatsService.list(new QueryWrapper<VTrafficStats>().select("DISTINCT snap_address").orderByAsc("snap_address"))
                .stream().map(item -> {
                    IdName idName = new IdName();
                    idName.setId(item.getSnapAddress());
                    idName.setName(item.getSnapAddress());
                    return idName;
                }).collect(Collectors.toList());
        return ApiResp.respOK(list);
    }

    @GetMapping("/source/list")
    public ApiResp<List<IdName>> sourceList() {
        // Built the same way as the address list, but over the source column, sorted ascending.
        List<IdName> list = vTrafficStatsService.list(new QueryWrapper<VTrafficStats>().select("DISTINCT source").orderByAsc("source"))
                .stream().map(item -> {
                    IdName idName = new IdName();
                    idName.setId(item.getSource());
                    idName.setName(item.getSource());
                    return idName;
                }).collect(Collectors.toList());
        return ApiResp.respOK(list);
    }
}
