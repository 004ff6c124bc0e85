/*
 * Manages scoring rule terms, each a window between a start and an end time. It finds the term
 * covering now or a given violation time, pages terms with a live flag, and saves terms while
 * rejecting any window that overlaps another active term. getCurrentTerm and getBreakTerm throw an
 * ApiException when no active term covers the time, so callers get no null back.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.mapper.VehicleRuleTermMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTermDTO;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class VehicleRuleTermService extends ServiceImpl<VehicleRuleTermMapper, VehicleRuleTerm> {

    /**
     * 获取当前周期的规则
     */
    public VehicleRuleTerm getCurrentTerm() {
        // Both bounds are inclusive, so a term matches when start_time <= now <= end_time. If
        // several match, limit 1 picks one.
        VehicleRuleTerm one = getOne(Wrappers.lambdaQuery(VehicleRuleTerm.class)
                .eq(DaoBase::getIsDeleted,0)
                .ge(VehicleRuleTerm::getEndTime, DateUtil.date())
                .le(VehicleRuleTerm::getStartTime, DateUtil.date())
                .last("limit 1"));
        if(one == null){
            throw new ApiException("不存在当前计分规则周期,请联系管理员添加");
        }
        return one;
    }

    /**
     * 获取犯规时的计分规则
     */
    public VehicleRuleTerm getBreakTerm(Date breakTime) {
        VehicleRuleTerm one = getOne(Wrappers.lambdaQuery(VehicleRuleTerm.class)
                .eq(DaoBase::getIsDeleted,0)
                .ge(VehicleRuleTerm::getEndTime, breakTime)
                .le(VehicleRuleTerm::getStartTime, breakTime)
                .last("limit 1"));
        if(one == null){
            throw new ApiException("不存在当前计分规则周期,请联系管理员添加");
        }
        return one;
    }

    public Page<VehicleRuleTerm> termPage(PageDTO dto) {
        QueryWrapper<VehicleRuleTerm> wrapper=new QueryWrapper<>();
        wrapper.eq("is_deleted",0);
        dto.likeColumns(wrapper,"name");
        Page<VehicleRuleTerm> termPage = page(dto.pageObj(), wrapper);
        termPage.getRecords().forEach(term->{
            term.setCurrentStatus(0);
            // currentStatus uses strict bounds, so a term is flagged 1 only between its start and
            // end, not at either exact instant.
            if(DateUtil.date().after(term.getStartTime())&&DateUtil.date().before(term.getEndTime())){
                term.setCurrentStatus(1);
            }
        });
        return termPage;
    }

    public void edit(VehicleTermDTO dto) {
        QueryWrapper<VehicleRuleTerm> queryWrapper=new QueryWrapper<>();
        // Two windows overlap when the other term starts at or before the new end and ends at or
        // after the new start. For example, an existing term 10–20 against a new 15–25 matches and
        // throws, while a new 21–25 does not. When editing, the ne on id keeps a term from
        // clashing with itself. Both times must parse as hutool date-time strings.
        queryWrapper.eq("is_deleted",0).ne(StrUtil.isNotEmpty(dto.getId()),"id",dto.getId()).and(q->q.le("start_time",DateUtil.parseDateTime(dto.getEndTime())).ge("end_time",DateUtil.parseDateTime(dto.getStartTime()))).last("limit 1");
        VehicleRuleTerm one = this.getOne(queryWrapper);
        if(one!=null&& StrUtil.isEmpty(dto.getId())||(StrUtil.isNotEmpty(dto.getId())&&one!=null&&!StrUtil.equals(one.getId(),dto.getId()))){
            throw new ApiException("在此时间范围内已有周期，请重新选择时间");
        }
        // A missing blacklist score falls back to the plain score.
        dto.setBlacklistScore(dto.getBlacklistScore()==null?dto.getScore():dto.getBlacklistScore());
        VehicleRuleTerm vehicleRuleTerm = BeanUtil.copyProperties(dto, VehicleRuleTerm.class);
        saveOrUpdate(vehicleRuleTerm);
    }

    /**
     * This is a soft delete, and the overlap check in edit then ignores the term.
     */
    public void del(IdDTO dto) {
        this.update(Wrappers.lambdaUpdate(VehicleRuleTerm.class)
        .eq(DaoBase::getId,dto.getId())
        .set(DaoBase::getIsDeleted,1)
        );
    }
}
