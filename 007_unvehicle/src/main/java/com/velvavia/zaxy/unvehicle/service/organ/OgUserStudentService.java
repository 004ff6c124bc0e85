/*
 * Registers a Spring service for OgUserStudent records on OgUserStudentMapper, taking all
 * behaviour from TsServiceBase.
 */
package com.velvavia.zaxy.unvehicle.service.organ;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserStudentMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;

import org.springframework.stereotype.Service;

@Service
public class OgUserStudentService extends TsServiceBase<OgUserStudentMapper, OgUserStudent> {
}
