/*
 * Adds one paged query over judge levels to the inherited BaseMapper operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeLevel;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowJudgePageVo;

import org.apache.ibatis.annotations.Param;

public interface IncidentJudgeLevelMapper extends BaseMapper<IncidentJudgeLevel> {

    /**
     * The page is bound under the name pageObj and the filter under Constants.WRAPPER, so the
     * statement refers to them by those names; rows come back as a page of FlowJudgePageVo.
     */
    Page<FlowJudgePageVo> judgeLevelPage(@Param("pageObj") Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentJudgeLevel> wrapper);
}
