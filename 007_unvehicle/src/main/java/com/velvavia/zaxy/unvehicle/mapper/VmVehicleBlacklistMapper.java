package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleBlacklist;

/**
 * @title: VmVehicleBlacklistMapper
 */
public interface VmVehicleBlacklistMapper extends BaseMapper<VmVehicleBlacklist> {

}
