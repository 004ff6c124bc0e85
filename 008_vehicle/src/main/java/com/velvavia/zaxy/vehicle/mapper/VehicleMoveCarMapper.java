/*
 * MyBatis-Plus mapper for VehicleMoveCar rows: BaseMapper supplies generic CRUD, and one custom
 * query returns VehicleMoveCarLngLatCountVo rows.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleMoveCar;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleMoveCarLngLatCountVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 挪车 Mapper 接口
 * </p>
 */
public interface VehicleMoveCarMapper extends BaseMapper<VehicleMoveCar> {
    /**
     * The argument is bound under the name reportUserId, so the mapped SQL must refer to that
     * name, not userId.
     */
    List<VehicleMoveCarLngLatCountVo> lngLatCountList(@Param("reportUserId") String userId);
}
