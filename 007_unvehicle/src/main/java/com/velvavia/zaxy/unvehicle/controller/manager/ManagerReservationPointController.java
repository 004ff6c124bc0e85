/*
 * Manages the reservation points used for booking quotas: a filtered paged list, a combined create
 * or edit, and a soft delete. The list shows only rows whose isDeleted is 0, and delete sets that
 * flag to 1 rather than removing the row, so the two work as a pair. Edit checks each time slot
 * entry in the submitted time configuration before the point is saved with that configuration
 * stored as a JSON string.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;
import com.velvavia.zaxy.unvehicle.pojos.dto.PointEditDTO;
import com.velvavia.zaxy.unvehicle.service.VmReservationPointService;
import com.velvavia.zaxy.unvehicle.service.VmReservationTimeService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 指标预约点配置
 *
 */
@RestController
@RequestMapping("/manage/reservation/point")
public class ManagerReservationPointController {
    /**
     * The only service used by the handlers below.
     */
    @Resource
    VmReservationPointService vmReservationPointService;
    @Resource
    VmReservationTimeService vmReservationTimeService;

    /**
     * 预约点配置列表
     */
    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<VmReservationPoint>> page(PageDTO dto, Integer pointType) {
        // Filters by pointType through eqNotEmpty and matches the DTO's keyword against address
        // and region, with deleted rows left out and the newest created first.
        Page<VmReservationPoint> page = vmReservationPointService.page(dto.pageObj(), new TLambdaQueryWrapper<VmReservationPoint>()
                .eqNotEmpty(VmReservationPoint::getPointType, pointType)
                .likeColumns(dto, VmReservationPoint::getAddress, VmReservationPoint::getRegion)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getCreateTime)
        );
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 编辑配置项
     */
    @PostMapping("/edit")
    public ApiResp<String> edit(@RequestBody @Valid PointEditDTO dto) {
        // Copies matching fields from the DTO; timeJson is overwritten below with the serialized
        // string.
        VmReservationPoint vmReservationPoint = BeanUtil.copyProperties(dto, VmReservationPoint.class);
        // Serializing and reparsing turns whatever timeJson holds into a JSONArray, so each entry
        // can be read by key whatever form the DTO gave it.
        String json = JSON.toJSONString(dto.getTimeJson());
        JSONArray objects =JSONObject.parseArray(json);
        // An empty array goes to the else branch and is rejected, so a saved point always has at
        // least one time slot.
        if(CollUtil.isNotEmpty(objects)){
            // 1-based position used only in error messages; if the second entry lacks periodTime
            // the message names entry 2.
            Integer i = 1;
            for (Object jo : objects) {
                // Each element is reparsed from its string form so it can be read as a JSONObject.
                JSONObject jsonObject = JSONObject.parseObject(jo.toString());
                if(StrUtil.isEmpty(jsonObject.getString("day"))){
                    throw new ApiException("第"+i+"个时间段配置请输入周几");
                }
                if(StrUtil.isEmpty(jsonObject.getString("periodTime"))){
                    throw new ApiException("第"+i+"个时间段配置请输入时间段");
                }
                // count is checked as a string, so a numeric 0 reads as "0" and passes; only a
                // missing or empty value is rejected.
                if(StrUtil.isEmpty(jsonObject.getString("count"))){
                    throw new ApiException("第"+i+"个时间段配置请输入岗位数");
                }
                i++;
            }
        }else {
            throw new ApiException("至少需要一个时间段配置");
        }
        // The stored value is the string checked above, not the DTO's original object.
        vmReservationPoint.setTimeJson(json);
        // MyBatis-Plus saveOrUpdate inserts when the entity has no id or no row matches it, and
        // otherwise updates, so this one endpoint covers create and edit.
        vmReservationPointService.saveOrUpdate(vmReservationPoint);
        return ApiResp.respOK("");
    }

    /**
     * 预约点配置项删除
     */
    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Loads the full row so that setting the flag and updating by id keep its other columns.
        VmReservationPoint byId = vmReservationPointService.getById(dto.getId());
        // A flag of 1 excludes the row from the page query's isDeleted = 0 filter, hiding it from
        // the list without deleting it.
        byId.setIsDeleted(1);
        vmReservationPointService.updateById(byId);
        return ApiResp.respOK("");
    }
}
