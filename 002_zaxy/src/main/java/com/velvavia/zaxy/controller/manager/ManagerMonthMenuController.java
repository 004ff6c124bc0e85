/*
 * Serves monthly package menus: a paged listing filtered by vehicle type, a save or update that
 * first checks that every referenced park exists, and a logical delete. Rule data arrives as an
 * object and is stored as JSON text.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.dto.MonthlySaveDTO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;
import com.velvavia.zaxy.service.VfParkService;
import com.velvavia.zaxy.service.VpMonthlyService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/menu/")
public class ManagerMonthMenuController {

    @Resource
    VpMonthlyService vpMonthlyService;

    @Resource
    VfParkService vfParkService;

    /**
     * 分页查询包月套餐
     */
    @GetMapping("page")
    public ApiResp<List<MonthlyMenuVO>> monthlyMenu(@Valid PageDTO dto, String vehicleTypeId) {
        // The vehicle type filter is passed to the service as is. The page records and their
        // overall total both go into the response.
        Page<MonthlyMenuVO> page = vpMonthlyService.monthlyMenu(dto, vehicleTypeId);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    /**
     * 新增或保存包月套餐
     */
    @PostMapping("/monthly/save")
    public ApiResp<String> monthlySave(@RequestBody @Valid MonthlySaveDTO dto) {

        // 校验停车场id均存在
        List<String> parkIds = StrUtil.split(dto.getParkIds(), ",");
        // listByIds returns only rows that exist, so a count mismatch means an unknown id.
        // Duplicates also fail the check: "a,a" splits into 2 ids but matches 1 park. validateTrue
        // throws when the counts differ, so nothing is saved.
        List<VfPark> parks = vfParkService.listByIds(parkIds);
        Validator.validateTrue(parkIds.size() == parks.size(), "存在错误的停车场");

        VpMonthlyMenu vpMonthlyMenu = BeanUtil.copyProperties(dto, VpMonthlyMenu.class);
        // The rule object is serialized with fastjson and stored as a string, replacing whatever
        // copyProperties put in ruleJson.
        String json = JSON.toJSONString(dto.getRuleJson());
        vpMonthlyMenu.setRuleJson(json);
        vpMonthlyService.saveOrUpdate(vpMonthlyMenu);
        return ApiResp.respOK("");
    }
    /**
     *  逻辑删除包月套餐
     */
    @PostMapping("/monthly/del")
    public ApiResp<String> monthlyDel(@RequestBody @Valid IdDTO dto) {
        // The is_deleted = 0 condition makes a repeat delete match no row. update then returns
        // false, which becomes the exception below instead of a silent success.
        boolean update = vpMonthlyService.update(new UpdateWrapper<VpMonthlyMenu>()
                .set("is_deleted", 1)
                .eq("id", dto.getId())
                .eq("is_deleted", 0) // 避免更新被逻辑删除的套餐
        );

        if (!update) {
            throw new ApiException("包月套餐不存在或已删除");
        }
        return ApiResp.respOK("");
    }

}
