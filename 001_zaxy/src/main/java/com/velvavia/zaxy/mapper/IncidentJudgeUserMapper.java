/*
 * Adds a paged listing of judge users to the inherited BaseMapper operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentJudgeUserMapper extends BaseMapper<IncidentJudgeUser> {

    /**
     * The page is typed to IncidentJudge while the wrapper filters IncidentJudgeUser columns, and
     * rows come back as a list of JudgeUserPageVo.
     */
    List<JudgeUserPageVo> judgeUserPage(Page<IncidentJudge> pages, @Param(Constants.WRAPPER) QueryWrapper<IncidentJudgeUser> wrapper);
}
