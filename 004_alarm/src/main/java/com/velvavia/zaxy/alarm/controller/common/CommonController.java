/*
 * Public endpoints under /public/ for creating and editing records by phone, receiving third-party
 * flow callbacks, looking up columns and enum values, fetching users, and receiving an
 * audio-transcription callback. Record writes go through ZaxyAlarmRecordService, callback rows go
 * through ZaxyAlarmCallbackService, and enum queries reach the record mapper through getMapper.
 * The callback handler first stores every received flow step, then uses the last step to move the
 * record into the appraise state when that step is finished. The create, edit, callback and
 * audio-callback handlers carry @TokenIgnore.
 */
package com.velvavia.zaxy.alarm.controller.common;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.alarm.config.iflytek.IflytekConfig;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmRecordMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmCallback;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dto.AppRecordDTO;
import com.velvavia.zaxy.alarm.pojos.dto.CallBackDTO;
import com.velvavia.zaxy.alarm.pojos.dto.ColValuesPageDTO;
import com.velvavia.zaxy.alarm.pojos.dto.ExtTypeEnumDTO;
import com.velvavia.zaxy.alarm.pojos.dto.PhoneDTO;
import com.velvavia.zaxy.alarm.pojos.dto.RecordInfo;
import com.velvavia.zaxy.alarm.pojos.vo.ColVo;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmCallbackService;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/public/")
public class CommonController {
	@Resource
	ZaxyAlarmRecordService zaxyAlarmRecordService;
	@Resource
	ZaxyAlarmCallbackService zaxyAlarmCallbackService;
	@Resource
	IflytekConfig iflytekConfig;

	@PostMapping("create")
	@TokenIgnore
	public ApiResp<RecordInfoVo> recordInfo(@RequestBody @Valid PhoneDTO phone) {
		// The second argument to createRecord is the fixed literal phone. The created record comes
		// back as a RecordInfoVo.
		return ApiResp.respOK(zaxyAlarmRecordService.createRecord(phone, "phone"));
	}

	@PostMapping("edit")
	@TokenIgnore
	public ApiResp<String> recordAddByPhone(@RequestBody @Valid AppRecordDTO dto) {
		zaxyAlarmRecordService.recordAddByPhone(dto);
		return ApiResp.respOK("");
	}

	@PostMapping("callback")
	@TokenIgnore
	public ApiResp<String> recordAdd(@RequestBody @Valid CallBackDTO dto) {
		// recordInfo arrives as a JSON array string and is parsed into RecordInfo objects. A null
		// or empty parse result ends the request with an ordinary OK, and nothing is stored.
		List<RecordInfo> parseList = JSONObject.parseArray(dto.getRecordInfo(), RecordInfo.class);
		if(CollUtil.isEmpty(parseList)) {
			return ApiResp.respOK("");
		}

		int i = 0;
		for(RecordInfo info : parseList) {
			// The id property is excluded from the copy so the callback row does not take the flow
			// step's id as its own key. That id is kept in flowId instead, and sourceId links
			// every row from this request to the same alarm record.
			ZaxyAlarmCallback zaxyAlarmCallback = BeanUtil.copyProperties(info, ZaxyAlarmCallback.class, "id");
			zaxyAlarmCallback.setFlowId(info.getId());
			zaxyAlarmCallback.setSourceId(dto.getSourceId());
			zaxyAlarmCallbackService.save(zaxyAlarmCallback);
			i++;
		}

		// Only the last element decides the state change, so the sender's order matters. A list
		// ending in a finished step moves the record to appraise; if the finished step comes first
		// and another status follows, the record is left unchanged.
		RecordInfo recordInfo = parseList.get(parseList.size() - 1);

		//最后一条回调为已结束时，记录进入待评价状态
		if(StrUtil.equals(recordInfo.getStatus(), "finished")) {
			// Matches the record by the callback's sourceId and also copies the final step's
			// judgeRemark into the result column.
			zaxyAlarmRecordService.update(
					Wrappers.lambdaUpdate(ZaxyAlarmRecord.class)
							.eq(DaoBase::getId, dto.getSourceId())
							.set(ZaxyAlarmRecord::getStatus, "appraise")
							.set(ZaxyAlarmRecord::getStatusName, "待评价")
							.set(ZaxyAlarmRecord::getResult, recordInfo.getJudgeRemark())
			);
		}

		return ApiResp.respOK("");
	}

	@GetMapping("col/list")
	public ApiResp<List<ColVo>> colList() {
		return ApiResp.respOK(zaxyAlarmRecordService.colList());
	}

	@GetMapping("col/values")
	public ApiResp<List<IdName>> colValueList(@Valid ColValuesPageDTO dto){
		return ApiResp.respOK(zaxyAlarmRecordService.colValueList(dto));
	}

	@GetMapping("/enum/ext/group")
	public ApiResp<List<IdName>> getEnumExt(ExtTypeEnumDTO dto){
		// These enum lookups call query methods on ZaxyAlarmRecordMapper directly, taken from the
		// record service's base mapper.
		return ApiResp.respOK(getMapper().enumExtGroup(dto));
	}

	@GetMapping("/enum/list")
	public ApiResp<List<IdName>> enumList(ExtTypeEnumDTO dto){
		return ApiResp.respOK(getMapper().enumList(dto));
	}

	@GetMapping("/enum/type/group")
	public ApiResp<List<IdName>> getEnumExt() {
		return ApiResp.respOK(getMapper().enumTypeGroup());
	}

	@GetMapping("/userinfo")
	public ApiResp<RedisUser> userInfo(@Valid IdDTO idDTO) {
		// The user is read through the data service exposed by getRedisDataService on the record
		// service.
		RedisUser user = zaxyAlarmRecordService.getRedisDataService().getUser(idDTO.getId());
		return ApiResp.respOK(user);
	}

	private ZaxyAlarmRecordMapper getMapper(){
		return zaxyAlarmRecordService.getBaseMapper();
	}

	@GetMapping("/audioCallback")
	@TokenIgnore
	public ApiResp<String> audioCallback(String orderId){
		// orderId identifies the transcription order. Its text result is fetched from
		// IflytekConfig and written to recording_content of every non-deleted record whose
		// recording_id equals orderId.
		String result = iflytekConfig.getResult(orderId);
		zaxyAlarmRecordService.update(new UpdateWrapper<ZaxyAlarmRecord>().set("recording_content", result).eq("recording_id", orderId).eq("is_deleted", 0));
		return ApiResp.respOK("");
	}
}
