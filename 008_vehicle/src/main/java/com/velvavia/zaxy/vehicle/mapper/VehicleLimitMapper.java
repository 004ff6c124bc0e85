package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleLimit;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleLimitMapper extends BaseMapper<VehicleLimit> {

}
