/*
 * Provides CRUD for vehicle card rows, plus one paged query whose conditions are built on order
 * columns rather than card columns.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VfVehicleCzk;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.vo.CzkPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 车载卡信息 Mapper 接口
 * </p>
 *
 */
public interface VfVehicleCzkMapper extends BaseMapper<VfVehicleCzk> {

    /**
     * The page is bound as pageObj and the wrapper under MyBatis-Plus's wrapper name; results come
     * back as CzkPageVo rows inside the returned Page.
     */
    Page<CzkPageVo> czkCzPage(@Param("pageObj") Page<Object> page,
                               @Param(Constants.WRAPPER) QueryWrapper<VpOrder> qw);
}
