/*
 * Manages judge groups and their member rows, using soft deletion where is_deleted set to 1 hides
 * a row and every read filters on is_deleted = 0. judgePage pages the groups, then queries each
 * group's members to fill in a name summary and a count. judgeDel flags a group and all of its
 * members. judgeUserEdit writes one member row per selected user and takes each name from the
 * Redis user cache. judgeUserPage hands a join query to the member mapper.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentJudgeMapper;
import com.velvavia.zaxy.mapper.IncidentJudgeUserMapper;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeUserEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeUserPageDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowJudgePageVo;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserPageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class IncidentJudgeService extends ServiceImpl<IncidentJudgeMapper, IncidentJudge> {
    @Resource
    IncidentJudgeUserMapper judgeUserMapper;
    @Resource
    RedisDataService redisDataService;

    /**
     * Filters live groups by the pageDTO keyword on name and by a partial groupId match, newest id
     * first, then runs one member query for each group on the page.
     */
    public List<FlowJudgePageVo> judgePage(PageDTO pageDTO, Page<IncidentJudge> page, String groupId) {

        LambdaQueryWrapper<IncidentJudge> wrapper = new TLambdaQueryWrapper<IncidentJudge>()
                .likeColumns(pageDTO, IncidentJudge::getName)
                .like(StrUtil.isNotEmpty(groupId), IncidentJudge::getGroupId, groupId)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getId);

        List<FlowJudgePageVo> vos = BeanUtil.copyToList(this.page(page, wrapper).getRecords(), FlowJudgePageVo.class);
        for (FlowJudgePageVo vo : vos) {
            // Only the conditions of this wrapper are used, as a filter for the select.
            List<IncidentJudgeUser> incidentJudgeUsers = judgeUserMapper.selectList(new LambdaUpdateWrapper<IncidentJudgeUser>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(IncidentJudgeUser::getJudgeId, vo.getId()));
            if (CollUtil.isNotEmpty(incidentJudgeUsers)) {
                List<String> collect = incidentJudgeUsers.stream().map(IncidentJudgeUser::getUserName).collect(Collectors.toList());
                // Names are sorted before joining so the summary is stable, e.g. members "li" and
                // "chen" give "chen,li".
                Collections.sort(collect);
                String join = CollUtil.join(collect, ",");
                vo.setUserName(join);
                vo.setCount((long) incidentJudgeUsers.size());
            } else {
                // A group with no live members gets count 0, and its userName is not set here.
                vo.setCount(0L);
            }
        }
        return vos;
    }

    /**
     * validateNotNull throws for an unknown id and validateFalse throws for a system group
     * (isSystem == 1), both before any write, so a refused delete changes nothing.
     */
    public void judgeDel(String id) {
        IncidentJudge judge = this.getById(id);
        Validator.validateNotNull(judge, "编号有误");
        Validator.validateFalse(judge.getIsSystem() == 1, "无法删除系统配置小组");
        judge.setIsDeleted(1);
        this.updateById(judge);

        // Member rows are matched by the raw judge_id column and flagged whether or not they were
        // already deleted.
        judgeUserMapper.update(null, new UpdateWrapper<IncidentJudgeUser>().eq("judge_id", id).set("is_deleted", 1));
    }

    public void judgeEdit(JudgeEditDTO dto) {

        // saveOrUpdate inserts when the copied id is null and otherwise updates the existing row,
        // inserting it if no row has that id.
        IncidentJudge judge = BeanUtil.copyProperties(dto, IncidentJudge.class);
        this.saveOrUpdate(judge);
    }

    public List<IdNameVo> judgeList(String keyword) {
        // An empty keyword adds no name condition, so every live group is listed, newest first.
        List<IncidentJudge> list = super.list(new TLambdaQueryWrapper<IncidentJudge>()
                .eqNotEmpty(IncidentJudge::getName, keyword)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getId)
        );
        return BeanUtil.copyToList(list, IdNameVo.class);
    }

    public void judgeUserDel(String id) {
        // Flags only this member row, and its group is left unchanged.
        judgeUserMapper.update(null, new LambdaUpdateWrapper<IncidentJudgeUser>()
                .eq(DaoBase::getId, id).set(DaoBase::getIsDeleted, 1));
    }

    public void judgeUserEdit(JudgeUserEditDTO dto) {

        // Each user id gets a fresh copy of the dto. When dto.id is set, every copy carries the
        // same id, so each pass updates that one row and the last user id in the list is the one
        // kept.
        for (String userId : dto.getUserId()) {
            IncidentJudgeUser judgeUser = BeanUtil.copyProperties(dto, IncidentJudgeUser.class);

            IncidentJudge byId = this.getById(dto.getJudgeId());
            judgeUser.setUserId(userId);
            // A user missing from the Redis cache falls back to a new RedisUser, so getName is
            // called on a real object instead of on null.
            judgeUser.setUserName(ObjectUtil.defaultIfNull(redisDataService.getUser(userId), new RedisUser()).getName());
            // An empty dto.id means new rows, so one insert is made per user.
            if (StrUtil.isEmpty(dto.getId())) {
                judgeUserMapper.insert(judgeUser);
            } else {
                judgeUserMapper.updateById(judgeUser);
            }
        }

    }

    public List<JudgeUserPageVo> judgeUserPage(JudgeUserPageDTO dto, Page<IncidentJudge> page) {

        // Columns use the aliases iju (member) and ij (group), which the mapper's judgeUserPage
        // query has to define. judgeId is matched exactly, groupId partially.
        QueryWrapper<IncidentJudgeUser> wrapper = new TQueryWrapper<IncidentJudgeUser>()
                .eqNotEmpty("iju.judge_id", dto.getJudgeId()).like(StrUtil.isNotEmpty(dto.getGroupId()), "ij.group_id", dto.getGroupId())
                .eq("iju.is_deleted", 0).orderByDesc("iju.id");

        // The dto keyword is applied as a like condition to both the member name and the group
        // name.
        dto.likeColumns(wrapper, "iju.user_name", "ij.name");
        return judgeUserMapper.judgeUserPage(page, wrapper);
    }


    /**
     * Gives other callers the member mapper so they can query member rows directly.
     */
    public IncidentJudgeUserMapper getJudgeUserMapper() {
        return judgeUserMapper;
    }


}
