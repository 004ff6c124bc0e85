/*
 * Adds to the VehicleWhitelist CRUD mapper one paged query that returns VehicleWhitelistVo rows.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleWhitelist;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleWhitelistVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface VehicleWhitelistMapper extends BaseMapper<VehicleWhitelist> {

    /**
     * Page supplies number and size, and the wrapper supplies the conditions under MyBatis-Plus's
     * wrapper name. The result holds one page of records plus the total.
     */
    Page<VehicleWhitelistVo> whitelistPage(Page<Object> objectPage, @Param(Constants.WRAPPER) QueryWrapper<VehicleWhitelist> wrapper);
}
