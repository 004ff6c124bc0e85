/*
 * Adds two queries over VehicleTagRx rows to its CRUD mapper: one resolves matching links to
 * VehicleTag records, the other pages rows out as BlackListVo.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.vo.BlackListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleTagRxMapper extends BaseMapper<VehicleTagRx> {

    /**
     * The wrapper filters VehicleTagRx rows, but the result is a list of VehicleTag, so the
     * statement maps from one entity to the other.
     */
    List<VehicleTag> tagList(@Param(Constants.WRAPPER) QueryWrapper<VehicleTagRx> wrapper);

    /**
     * Page supplies number and size. The returned Page holds BlackListVo records and the total
     * count for the wrapper's conditions.
     */
    Page<BlackListVo> blacklistPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VehicleTagRx> wrapper);
}
