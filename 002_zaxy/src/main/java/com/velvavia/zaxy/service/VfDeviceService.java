/*
 * Spring service for device gate records; all data access is inherited from TsServiceBase over
 * VfDeviceGateMapper, and it adds nothing of its own.
 */
package com.velvavia.zaxy.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.mapper.VfDeviceGateMapper;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;

import org.springframework.stereotype.Service;

@Service
public class VfDeviceService  extends TsServiceBase<VfDeviceGateMapper,VfDeviceGate> {
}
