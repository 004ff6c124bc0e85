/*
 * Adds to the VehicleUserScore CRUD mapper one paged query that returns ScoreVo rows.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.pojos.vo.ScoreVo;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleUserScoreMapper extends BaseMapper<VehicleUserScore> {

    /**
     * The page is bound under the name "page" and typed as IPage<ScoreVo>, unlike the Page<Object>
     * arguments elsewhere. The returned Page carries records and total.
     */
    Page<ScoreVo> pageScoreList(@Param("page") IPage<ScoreVo> page, @Param(Constants.WRAPPER) QueryWrapper<VehicleUserScore> wrapper);
}
