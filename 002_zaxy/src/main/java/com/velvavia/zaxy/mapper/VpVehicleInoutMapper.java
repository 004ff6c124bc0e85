/*
 * Provides CRUD for entry records, plus a paged listing and a single-record read, both filtered by
 * caller-built wrappers.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VpVehicleInout;
import com.velvavia.zaxy.pojos.vo.InoutPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 入场记录 Mapper 接口
 * </p>
 *
 */
public interface VpVehicleInoutMapper extends BaseMapper<VpVehicleInout> {

    /**
     * The page is bound as pageObj, and the returned Page holds InoutPageVo rows.
     */
    Page<InoutPageVo> inoutPage(@Param("pageObj") Page<Object> page,
                                @Param(Constants.WRAPPER) QueryWrapper<VpVehicleInout> qw);
    /**
     * Returns null when no row matches and throws if more than one does, so the wrapper must match
     * at most one record.
     */
    InoutPageVo getIn(@Param(Constants.WRAPPER) QueryWrapper<VpVehicleInout> wrapper);
}
