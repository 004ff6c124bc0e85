package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;

/**
 * @title: VmVehicleConfigMapper
 */
public interface VmVehicleConfigMapper extends BaseMapper<VmVehicleConfig> {

}
