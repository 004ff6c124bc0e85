/*
 * Registers a Spring service for OgUser records on OgUserMapper, taking all behaviour from
 * TsServiceBase.
 */
package com.velvavia.zaxy.unvehicle.service.organ;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;

import org.springframework.stereotype.Service;

@Service
public class OgUserService extends TsServiceBase<OgUserMapper, OgUser> {
}
