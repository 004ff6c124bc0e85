package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTag;

/**
 * 车辆标签 Mapper 接口
 */
public interface VehicleTagMapper extends BaseMapper<VehicleTag> {

}
