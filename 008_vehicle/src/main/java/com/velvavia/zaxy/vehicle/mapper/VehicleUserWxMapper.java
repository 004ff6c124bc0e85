package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserWx;

/**
 * <p>
 * 微信用户 Mapper 接口
 * </p>
 *
 */
public interface VehicleUserWxMapper extends BaseMapper<VehicleUserWx> {

}
