package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserMessage;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleUserMessageMapper extends BaseMapper<VehicleUserMessage> {

}
