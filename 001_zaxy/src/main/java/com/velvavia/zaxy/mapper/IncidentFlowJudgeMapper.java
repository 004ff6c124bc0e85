/*
 * Gives judge-flow data access: BaseMapper operations, a paged judge listing filtered by a
 * QueryWrapper, and a lookup of user strings for one judge id narrowed by a keyword.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.IncidentFlowJudge;
import com.velvavia.zaxy.pojos.vo.manager.flow.JudgePageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentFlowJudgeMapper extends BaseMapper<IncidentFlowJudge> {

    /**
     * The page comes first so that pagination can limit the query, but rows come back as a plain
     * list of JudgePageVo rather than inside the page.
     */
    List<JudgePageVo> judgePage(Page<IncidentFlowJudge> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentFlowJudge> wrapper);

    List<String> getJudgeUsers(@Param("judgeId") String judgeId,@Param("keyword") String keyword);

}
