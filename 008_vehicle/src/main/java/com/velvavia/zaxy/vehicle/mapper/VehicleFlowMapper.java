/*
 * Adds to the VehicleFlow CRUD mapper one query that returns VehicleForm rows, not VehicleFlow
 * rows.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleFlow;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleForm;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleFlowMapper extends BaseMapper<VehicleFlow> {

    /**
     * The wrapper is typed on VehicleForm and is passed under MyBatis-Plus's wrapper parameter
     * name, so the statement can apply its conditions. An empty list means no match.
     */
    List<VehicleForm> registrationForm(@Param(Constants.WRAPPER) QueryWrapper<VehicleForm> wrapper);

}
