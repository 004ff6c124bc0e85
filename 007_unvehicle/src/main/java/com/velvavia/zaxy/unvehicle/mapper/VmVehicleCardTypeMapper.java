package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCardType;

/**
 * @title: VmVehicleCardTypeMapper
 */
public interface VmVehicleCardTypeMapper extends BaseMapper<VmVehicleCardType> {

}
