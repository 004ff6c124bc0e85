/*
 * Exposes two alert endpoints under /manager/alert: a paged listing of non-deleted alerts, newest
 * first, and an update that marks one alert and then passes the same submitted data to the record
 * service as a record edit. The listing builds its conditions here and hands them to a custom
 * mapper query. The update writes the alert before the record.
 */
package com.velvavia.zaxy.controller.manager.record;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.pojos.dao.IncidentAlert;
import com.velvavia.zaxy.pojos.dto.alertUpdateDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordEditDTO;
import com.velvavia.zaxy.service.IncidentAlertService;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/alert")
@RoleAuthority(value = "alert", group = "record")
public class ManagerAlertController {

    @Resource
    IncidentAlertService incidentAlertService;

    @Resource
    IncidentRecordService incidentRecordService;


    @GetMapping("/page")
    public ApiResp<List<IncidentAlert>> page(PageDTO dto, String groupId, Integer isTc, String state, String typeId) {

        // Column names carry the ia and irt table aliases, so the alertPage query must use those
        // aliases. The is_deleted = 0 condition and the create_time descending order are added on
        // every call.
        QueryWrapper<IncidentAlert> queryWrapper = new TQueryWrapper<IncidentAlert>()
                .eqNotEmptyLike("irt.root_id", groupId)
                .eqNotEmpty("ia.type_id", typeId)
                .eqNotEmpty("ia.is_tc", isTc)
                .eqNotEmpty("ia.state", state)
                .eq("ia.is_deleted", 0)
                .orderByDesc("ia.create_time");

        // The DTO adds its own conditions on the type name and remark columns to this same
        // wrapper, so this must run before the wrapper reaches the mapper.
        dto.likeColumns(queryWrapper, "ia.type_name","ia.alert_remark");

        Page<IncidentAlert> page = incidentAlertService.getBaseMapper().alertPage(dto.pageObj(), queryWrapper);

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/update")
    public ApiResp<String> update(@RequestBody @Valid alertUpdateDTO dto, TokenBean tokenBean) {
        // An id that matches no alert updates nothing, and the record edit below still runs.
        incidentAlertService.update(new UpdateWrapper<IncidentAlert>()
                .set("is_tc", 1)
                .set("state", 1) // 预警管理  <> 数据列表  状态改变
                .eq("id", dto.getId()));
        RecordEditDTO recordEditDTO = BeanUtil.copyProperties(dto, RecordEditDTO.class);
        // The copied id belongs to the alert, so it is cleared to keep it from reaching
        // apiRecordEdit as a record id.
        recordEditDTO.setId(null);
        // Publisher id and name come from the caller's token, not from the request body.
        recordEditDTO.setPublisherId(tokenBean.getId());
        recordEditDTO.setPublisherName(tokenBean.getExtra());
        incidentRecordService.apiRecordEdit(recordEditDTO);
        return ApiResp.respOK("");
    }

}
