/*
 * Management endpoints for the alarm blacklist, behind the manage role in the blacklist group.
 * They add an entry, list entries one page at a time, and remove an entry by id. Each handler
 * passes the request body or paging DTO to ZaxyAlarmBlacklistService and replies through ApiResp.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmBlacklist;
import com.velvavia.zaxy.alarm.pojos.dto.AlarmBlackListDTO;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmBlacklistService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/blacklist/")
@RoleAuthority(value = "manage", group = "blacklist")
public class ManagerBlacklistController {
	@Resource
	ZaxyAlarmBlacklistService zaxyAlarmBlacklistService;

	@PostMapping("add")
	public ApiResp<String> add(@RequestBody @Valid AlarmBlackListDTO dto){
		// The AlarmBlackListDTO is validated before this call, so the service receives only a body
		// that passed its constraints.
		zaxyAlarmBlacklistService.add(dto);
		return ApiResp.respOK("");
	}

	@GetMapping("list")
	public ApiResp<List<ZaxyAlarmBlacklist>> blackList(PageDTO dto){
		// getRecords holds one page and getTotal the count over all pages, which lets the client
		// compute page numbers.
		Page<ZaxyAlarmBlacklist> blacklistPage = zaxyAlarmBlacklistService.blackList(dto);
		return ApiResp.respOK(blacklistPage.getRecords(), blacklistPage.getTotal());
	}

	@PostMapping("/remove")
	public ApiResp<String> remove(@Valid @RequestBody IdDTO dto){
		// Removes by primary key through removeById. The boolean result is ignored, so an id that
		// matches nothing still gets an OK reply.
		zaxyAlarmBlacklistService.removeById(dto.getId());
		return ApiResp.respOK("");
	}
}
