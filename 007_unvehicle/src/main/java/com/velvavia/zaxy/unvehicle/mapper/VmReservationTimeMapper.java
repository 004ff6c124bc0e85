package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;

/**
 * <p>
 * 预约时间区间表 Mapper 接口
 * </p>
 *
 */
public interface VmReservationTimeMapper extends BaseMapper<VmReservationTime> {

}
