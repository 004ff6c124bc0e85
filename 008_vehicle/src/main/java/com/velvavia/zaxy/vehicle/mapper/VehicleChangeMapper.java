/*
 * Adds three custom queries to the base CRUD mapper for VehicleChange, all returning
 * ChangeExamineVO and filtered by a caller-built QueryWrapper.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleChangeMapper extends BaseMapper<VehicleChange> {

    /**
     * The Page argument supplies page number and size to MyBatis-Plus pagination, and the returned
     * Page carries the records and total.
     */
    Page<ChangeExamineVO> changePage(Page<Object> objectPage, @Param(Constants.WRAPPER) QueryWrapper<VehicleChange> wrapper);

    /**
     * Returns a single object, so MyBatis gives null when no row matches and throws when more than
     * one does.
     */
    ChangeExamineVO changeDetail(@Param(Constants.WRAPPER) QueryWrapper<VehicleChange> wrapper);

    /**
     * Follows the same single-row rule as changeDetail: null on no match, an exception on several.
     */
    ChangeExamineVO renewalDetail(@Param(Constants.WRAPPER) QueryWrapper<VehicleChange> wrapper);
}
