/*
 * Adds four custom queries to the VehicleUser CRUD mapper: two single-car lookups returning
 * CarDetailVo, a list returning MyCarVo and a paged listing. Both term-based queries bind termId
 * by the name "term_id".
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.MyCarVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleUserMapper extends BaseMapper<VehicleUser> {

    /**
     * Returns a single object, so MyBatis yields null on no match and throws if the wrapper
     * matches several rows.
     */
    CarDetailVo getVehicleUser(@Param(Constants.WRAPPER) QueryWrapper<VehicleUser> wrapper);

    /**
     * Returns a list, so several matching rows are fine.
     */
    List<MyCarVo> getMyCarList(@Param(Constants.WRAPPER) QueryWrapper<VehicleUser> wrapper);

    Page<CarDetailVo> examineCarsPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VehicleUser> wrapper, @Param("term_id") String termId);

    /**
     * Returns a single CarDetailVo for the term and wrapper: null on no match, an exception on
     * more than one.
     */
    CarDetailVo getCarDetail(@Param("term_id") String termId, @Param(Constants.WRAPPER) QueryWrapper<VehicleUser> wrapper);
}
