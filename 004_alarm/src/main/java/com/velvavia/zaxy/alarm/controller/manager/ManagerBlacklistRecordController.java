/*
 * Lists alarm records for blacklist review, behind the record role in the blacklist group. It
 * passes the validated filter DTO to the record service's managerRecordList with its flag set to
 * true.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.alarm.pojos.dto.RecordListDTO;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/blacklist/record/")
@RoleAuthority(value = "record", group = "blacklist")
public class ManagerBlacklistRecordController {
	@Resource
	ZaxyAlarmRecordService zaxyAlarmRecordService;

	@GetMapping("list")
	public ApiResp<List<RecordInfoVo>> list(@Validated RecordListDTO dto){
		// The true flag is all this controller adds to the query. The reply holds one page of
		// RecordInfoVo plus the total match count.
		Page<RecordInfoVo> page = zaxyAlarmRecordService.managerRecordList(dto, true);
		return ApiResp.respOK(page.getRecords(), page.getTotal());
	}
}
