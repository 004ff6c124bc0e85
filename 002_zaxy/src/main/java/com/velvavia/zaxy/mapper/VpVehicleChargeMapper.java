/*
 * Provides CRUD for vehicle charge records, plus paged listings, a fetch by ids, sum rows and
 * model lists. Each of the three paged queries binds its page as pageObj and takes the caller's
 * conditions as a wrapper on charge columns, so the caller decides filtering and sorting.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.vo.ModelPageVo;
import com.velvavia.zaxy.pojos.vo.PoliceTopicVo;
import com.velvavia.zaxy.pojos.vo.SrPageVo;
import com.velvavia.zaxy.pojos.vo.SumVo;
import com.velvavia.zaxy.pojos.vo.WithinPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 车辆入场充值记录表 Mapper 接口
 * </p>
 *
 */
public interface VpVehicleChargeMapper extends BaseMapper<VpVehicleCharge> {

    Page<WithinPageVo> withinPage(@Param("pageObj") Page<Object> page,
                                  @Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);

    /**
     * The ids are bound as list, the name the statement uses to iterate over them.
     */
    List<VpVehicleCharge> listByIds(@Param("list") List<String> orderIds);

    Page<ModelPageVo> modelPage(@Param("pageObj") Page<Object> page,
                                @Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);

    Page<SrPageVo> srPage(@Param("pageObj") Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);

    /**
     * Returns SumVo rows under the caller's conditions, and an empty list when none match.
     */
    List<SumVo> sum(@Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);

    /**
     * The method name starts with a capital letter, so callers and the statement id must use that
     * exact spelling.
     */
    List<PoliceTopicVo> Model(@Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);
    List<PoliceTopicVo> llModel(@Param(Constants.WRAPPER) QueryWrapper<VpVehicleCharge> qw);

    /**
     * Free minutes the car already used on that day (yyyy-MM-dd), read by FreeMinutesComputeHandler.
     */
    int countDayFreeMinutes(@Param("date") String date, @Param("carNo") String carNo);
}
