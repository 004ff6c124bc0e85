/*
 * Adds an integer aggregate and a paged UserScoreVo listing over VehicleUserRecord rows to the
 * CRUD mapper.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserRecord;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mapper 接口
 * </p>
 *
 */
public interface VehicleUserRecordMapper extends BaseMapper<VehicleUserRecord> {

    /**
     * Takes a LambdaQueryWrapper, unlike the other methods. The int return cannot hold null, so
     * MyBatis throws a BindingException if the statement yields no value.
     */
    int scoreSum(@Param(Constants.WRAPPER) LambdaQueryWrapper<VehicleUserRecord> wrapper);

    /**
     * Takes a string-based QueryWrapper. The Page sets number and size, and the result carries
     * UserScoreVo records and the total.
     */
    Page<UserScoreVo> userScorePage(Page<Object> objectPage, @Param(Constants.WRAPPER) QueryWrapper<VehicleUserRecord> wrapper);
}
