package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;

/**
 * <p>
 * 上车点表 Mapper 接口
 * </p>
 *
 */
public interface VmReservationPointMapper extends BaseMapper<VmReservationPoint> {

}
