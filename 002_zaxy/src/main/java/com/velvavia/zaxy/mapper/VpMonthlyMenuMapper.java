/*
 * Provides CRUD for monthly-plan rows, plus a paged listing that returns plan view objects.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 停车场月租车方案信息 Mapper 接口
 * </p>
 *
 */
public interface VpMonthlyMenuMapper extends BaseMapper<VpMonthlyMenu> {

    Page<MonthlyMenuVO> selectByParkList(Page<VpMonthlyMenu> serviceObj, @Param(Constants.WRAPPER) QueryWrapper<VpMonthlyMenu> wrapper);
}
