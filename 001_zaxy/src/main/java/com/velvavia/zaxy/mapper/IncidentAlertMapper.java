/*
 * Reads alert rows through MyBatis-Plus. BaseMapper supplies single-table insert, select, update
 * and delete, and each declared query takes its filter from a QueryWrapper bound under the
 * Constants.WRAPPER name.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.IncidentAlert;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.vo.IncidentAlertAddVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentAlertMapper extends BaseMapper<IncidentAlert> {

    /**
     * The page comes first so that MyBatis-Plus pagination can add limit and count to the query,
     * and the same page type is returned.
     */
    Page<IncidentAlert> alertPage(Page<IncidentAlert> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentAlert> wrapper);

    /**
     * Unlike alertPage, this query and the two below it filter on record columns, because their
     * wrapper is typed to IncidentRecord.
     */
    List<IncidentAlertAddVo> incidentAlertList(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<IncidentAlertAddVo> incidentMonthList(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<IncidentAlertAddVo> incidentDayList(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);
}
