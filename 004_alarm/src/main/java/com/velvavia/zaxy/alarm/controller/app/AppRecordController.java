/*
 * Mobile-platform endpoints for the caller's own alarm records, guarded by a class-level role
 * check for the operation role in the app group. Each handler forwards to ZaxyAlarmRecordService,
 * passing the resolved TokenBean where the service needs the caller, and wraps the result in
 * ApiResp. The list response also carries a total count for paging.
 */
package com.velvavia.zaxy.alarm.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dto.AddressDTO;
import com.velvavia.zaxy.alarm.pojos.dto.AppraiseDTO;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("app/record/")
@RoleAuthority(value = "operation", platform = "mobile", group = "app")
public class AppRecordController {
	@Resource
    ZaxyAlarmRecordService zaxyAlarmRecordService;

	@PostMapping("edit")
	public ApiResp<String> recordAdd(@RequestBody @Valid AddressDTO dto, TokenBean tokenBean) {
		zaxyAlarmRecordService.silenceRecordEdit(dto, tokenBean);
		return ApiResp.respOK("");
	}

	@GetMapping("phone")
	public ApiResp<String> getPhone(TokenBean tokenBean) {
		// Replies with only the configVal of the config entry the service finds for this caller.
		return ApiResp.respOK(zaxyAlarmRecordService.getPhone(tokenBean).getConfigVal());
	}

    @GetMapping("list")
    public ApiResp<List<ZaxyAlarmRecord>> recordList(PageDTO pageDTO, TokenBean tokenBean) {
        // Filters by tokenBean.getId(), so callers see only records the service ties to their id.
        // getRecords is the current page and getTotal is the full match count.
        Page<ZaxyAlarmRecord> ownerRecordList = zaxyAlarmRecordService.getOwnerRecordList(pageDTO, tokenBean.getId());
        return ApiResp.respOK(ownerRecordList.getRecords(), ownerRecordList.getTotal());
    }

	@PostMapping("appraise")
	public ApiResp<String> appraise(@RequestBody @Valid AppraiseDTO dto) {
		zaxyAlarmRecordService.appraise(dto);
		return ApiResp.respOK("");
	}
}
