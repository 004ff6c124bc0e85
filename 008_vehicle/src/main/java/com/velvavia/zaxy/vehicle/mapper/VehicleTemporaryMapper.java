/*
 * Adds to the VehicleTemporary CRUD mapper one paged query whose rows come back as
 * VehicleTemporaryVo.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTemporaryVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mapper 接口
 * </p>
 *
 */
public interface VehicleTemporaryMapper extends BaseMapper<VehicleTemporary> {

    /**
     * Filters by the wrapper under MyBatis-Plus's wrapper name. The page argument sets number and
     * size, and the result carries the records and total.
     */
    Page<VehicleTemporaryVo> temporaryPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VehicleTemporary> wrapper);
}
