/*
 * Provides CRUD for berth charge rows, plus two park-scoped reads that return charge view objects,
 * one as a plain list and one paged.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VfParkCharge;
import com.velvavia.zaxy.pojos.vo.coupon.ChargeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 泊位维护 Mapper 接口
 * </p>
 *
 */
public interface VfParkChargeMapper extends BaseMapper<VfParkCharge> {

    /**
     * The second argument is exposed to the statement as typeId, not as parkNo.
     */
    List<ChargeVO> selectByParkId(@Param("parkId") String parkId,
                                  @Param("typeId") String parkNo);

    /**
     * The page object is bound as pageObj, and the wrapper carries the caller's conditions on
     * charge columns.
     */
    Page<ChargeVO> selectByPark(@Param("pageObj") Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VfParkCharge> queryWrapper);
}
