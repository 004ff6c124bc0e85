package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationRecord;

/**
 * <p>
 * 预约报名记录表 Mapper 接口
 * </p>
 *
 */
public interface VmReservationRecordMapper extends BaseMapper<VmReservationRecord> {

}
