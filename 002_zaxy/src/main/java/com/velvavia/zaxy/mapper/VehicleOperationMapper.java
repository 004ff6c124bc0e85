package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VehicleOperation;

/**
 * <p>
 * 车辆作业依据 Mapper 接口
 * </p>
 *
 */
public interface VehicleOperationMapper extends BaseMapper<VehicleOperation> {

}
