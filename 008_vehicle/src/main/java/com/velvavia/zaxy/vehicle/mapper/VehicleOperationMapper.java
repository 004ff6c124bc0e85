/*
 * MyBatis-Plus mapper for vehicle_operation rows: BaseMapper supplies CRUD, plus one query
 * returning IdName pairs.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleOperation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 车辆操作记录表 Mapper 接口
 * </p>
 *
 */
public interface VehicleOperationMapper extends BaseMapper<VehicleOperation> {

    /**
     * The column argument reaches the mapped statement under the name col.
     */
    List<IdName> groupByCol(@Param("col") String col);

}
