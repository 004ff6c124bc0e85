/*
 * Pages judge-level rows under one parent judge. For each row on the page, it adds the number of
 * undeleted users linked to that row's judge.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentJudgeLevelMapper;
import com.velvavia.zaxy.mapper.IncidentJudgeUserMapper;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeLevel;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowJudgePageVo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 判断分级 服务实现类
 * </p>
 */
@Service
public class IncidentJudgeLevelService extends ServiceImpl<IncidentJudgeLevelMapper, IncidentJudgeLevel> {

    /**
     * Used only to count judge users per row.
     */
    @Resource
    IncidentJudgeUserMapper judgeUserMapper;


    /**
     * 分级-列表
     *
     * @param dto            PageDTO
     * @param groupId        小组编号
     * @param parentJudgeId  父级判断流程编号
     * @return Page
     */
    public Page<FlowJudgePageVo> judgeLevelPage(PageDTO dto, String groupId, String parentJudgeId) {
        // The group filter is a fuzzy match applied only when groupId is not empty. The
        // parent_judge_id match is always applied, and rows are sorted newest creation time first.
        QueryWrapper<IncidentJudgeLevel> wrapper = new TQueryWrapper<IncidentJudgeLevel>()
                .like(StrUtil.isNotEmpty(groupId), "ij.group_id", groupId)
                .eq("ijl.parent_judge_id", parentJudgeId)
                .eq("ijl.is_deleted", 0)
                .orderByDesc("ijl.create_time");
        dto.likeColumns(wrapper, "ij.name");
        // Paging comes from the dto, not from a Page passed in by the caller.
        Page<FlowJudgePageVo> page = baseMapper.judgeLevelPage(dto.pageObj(), wrapper);
        for (FlowJudgePageVo vo : page.getRecords()) {
            // One count query runs per row, so a page of 20 rows issues 20 extra queries. The
            // update wrapper here only supplies WHERE conditions.
            vo.setCount(judgeUserMapper.selectCount(new LambdaUpdateWrapper<IncidentJudgeUser>().eq(IncidentJudgeUser::getIsDeleted,0).eq(IncidentJudgeUser::getJudgeId,vo.getJudgeId())));
        }
        return page;
    }
}
