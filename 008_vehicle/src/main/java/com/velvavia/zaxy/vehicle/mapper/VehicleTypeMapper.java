/*
 * Adds to the VehicleType CRUD mapper one unpaged query that returns VehicleTypeVo rows.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleTypeMapper extends BaseMapper<VehicleType> {

    /**
     * Has no Page argument, so every row matching the wrapper is returned at once. An empty list
     * means no match.
     */
    List<VehicleTypeVo> list(@Param(Constants.WRAPPER) QueryWrapper<VehicleType> wrapper);
}
