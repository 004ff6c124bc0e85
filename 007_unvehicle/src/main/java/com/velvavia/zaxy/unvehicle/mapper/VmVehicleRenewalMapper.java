package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleRenewal;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface VmVehicleRenewalMapper extends BaseMapper<VmVehicleRenewal> {

}
