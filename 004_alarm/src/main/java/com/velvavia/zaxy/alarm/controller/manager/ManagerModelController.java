/*
 * Management endpoints for model views, behind the manage role in the model group. Both return
 * nested lists of PoliceTopicDTO that ZaxyAlarmRecordService builds from a ModalShowDTO, and both
 * carry @OperationIgnore.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.velvavia.annotation.operation.OperationIgnore;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.alarm.pojos.dto.ModalShowDTO;
import com.velvavia.zaxy.alarm.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/model")
@RoleAuthority(value = "manage", group = "model")
public class ManagerModelController {
	@Resource
	ZaxyAlarmRecordService zaxyAlarmRecordService;

	@PostMapping("/show")
	@OperationIgnore
	public ApiResp<List<List<PoliceTopicDTO>>> policeSource(@RequestBody @Valid ModalShowDTO dto){
		// /show calls policeSource and /showAll calls showAll with the same DTO type. The outer
		// list groups the inner lists exactly as the service returns them.
		return ApiResp.respOK(zaxyAlarmRecordService.policeSource(dto));
	}

	@PostMapping("/showAll")
	@OperationIgnore
	public ApiResp<List<List<PoliceTopicDTO>>> showAll(@RequestBody @Valid ModalShowDTO dto) {
		return ApiResp.respOK(zaxyAlarmRecordService.showAll(dto));
	}
}
