/*
 * Binds VehicleUserWx records and VehicleUserWxMapper to the shared TsServiceBase and adds no
 * methods of its own.
 */
package com.velvavia.zaxy.vehicle.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserWxMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserWx;

import org.springframework.stereotype.Service;

@Service
public class VehicleUserWxService extends TsServiceBase<VehicleUserWxMapper, VehicleUserWx> {

}
