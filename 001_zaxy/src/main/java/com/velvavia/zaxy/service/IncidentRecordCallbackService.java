/*
 * Spring service for IncidentRecordCallback rows that inherits all its operations from
 * TsServiceBase with IncidentRecordCallbackMapper, adding nothing.
 */
package com.velvavia.zaxy.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.mapper.IncidentRecordCallbackMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordCallback;

import org.springframework.stereotype.Service;

@Service
public class IncidentRecordCallbackService extends TsServiceBase<IncidentRecordCallbackMapper, IncidentRecordCallback> {
}
