package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleTagMapper extends BaseMapper<VehicleTag> {

}
