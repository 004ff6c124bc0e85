/*
 * Manages scoring periods, each with a start and an end time. Saving rejects a period that
 * overlaps any other undeleted one, and a stored StudyReduceMax of 0 is replaced with the score.
 * Listing marks the period that is running now. Two lookups return the newest-created undeleted
 * period covering the current time or a given time, and throw when none does. Deletion is soft.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.mapper.VmModeTermMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dto.term.SaveTermDTO;

import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 计分周期服务类
 * </p>
 *
 */
@Service
public class VmModeTermService extends ServiceImpl<VmModeTermMapper, VmModeTerm> {

    /**
     * 保存计分规则周期
     *
     * @param dto
     */
    public void saveTerm(SaveTermDTO dto) {
        QueryWrapper<VmModeTerm> queryWrapper = new QueryWrapper<>();
        // Two ranges overlap when existing.start ≤ new.end and existing.end ≥ new.start, so shared
        // boundaries count. Example: existing days 1–10 and new days 10–20 give 1 ≤ 20 and 10 ≥
        // 10, which is a conflict.
        queryWrapper.eq("is_deleted", 0).and(q -> q.le("start_time", DateUtil.formatDateTime(dto.getEndTime())).ge("end_time", DateUtil.formatDateTime(dto.getStartTime())));
        // On edit the period itself is left out of the search, so it does not clash with its own
        // stored range.
        queryWrapper.ne(StrUtil.isNotEmpty(dto.getId()), "id", dto.getId());
        queryWrapper.last("limit 1");
        VmModeTerm one = this.getOne(queryWrapper);
        if ((one != null && StrUtil.isEmpty(dto.getId())) || (StrUtil.isNotEmpty(dto.getId()) && one != null && !StrUtil.equals(one.getId(), dto.getId()))) {
            throw new ApiException("在此时间范围内已有周期，请重新选择时间");
        }

        VmModeTerm vmModeTerm = BeanUtil.copyProperties(dto, VmModeTerm.class);
        if (StrUtil.isEmpty(vmModeTerm.getId())) {
            vmModeTerm.setCreateTime(DateUtil.date());
        }

        // A StudyReduceMax of 0 is taken as unset and falls back to the period's score.
        if (vmModeTerm.getStudyReduceMax() == 0){
            vmModeTerm.setStudyReduceMax(vmModeTerm.getScore());
        }

        vmModeTerm.setUpdateTime(DateUtil.date());
        this.saveOrUpdate(vmModeTerm);
    }

    /**
     * 删除计分周期
     *
     * @param id
     */
    public void delTerm(String id) {
        VmModeTerm byId = getById(id);
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            byId.setIsDeleted(1);
            this.updateById(byId);
        }
    }

    /**
     * 分页查询计分规则
     *
     * @param dto
     * @return
     */
    public Page<VmModeTerm> pageList(PageDTO dto) {
        QueryWrapper<VmModeTerm> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0).orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "name");
        Page<VmModeTerm> page = dto.pageObj();
        this.baseMapper.pageList(page, queryWrapper);
        page.getRecords().forEach(term -> {
            term.setCurrentStatus(0);
            // Here "current" needs now to lie strictly inside the range, while getCurrentTerm also
            // accepts the exact start and end instants.
            if (DateUtil.date().after(term.getStartTime()) && DateUtil.date().before(term.getEndTime())) {
                term.setCurrentStatus(1);
            }
        });
        return page;
    }

    public VmModeTerm getCurrentTerm() {
        QueryWrapper<VmModeTerm> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", "0");
        queryWrapper.le("start_time", DateUtil.date());
        queryWrapper.ge("end_time", DateUtil.date());
        // If several undeleted periods cover now, the one created most recently wins.
        queryWrapper.orderByDesc("create_time");
        queryWrapper.last("limit 1");
        VmModeTerm one = this.getOne(queryWrapper);
        if (one == null) {
            throw new ApiException("不存在当前计分规则周期,请联系管理员添加");
        }
        return one;
    }

    /**
     * Finds the period covering breakTime by the same inclusive, newest-first rule, and throws the
     * same error when none matches.
     */
    public VmModeTerm getBreakTerm(Date breakTime) {
        QueryWrapper<VmModeTerm> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", "0");
        queryWrapper.le("start_time", breakTime);
        queryWrapper.ge("end_time", breakTime);
        queryWrapper.orderByDesc("create_time");
        queryWrapper.last("limit 1");
        VmModeTerm one = this.getOne(queryWrapper);
        if (one == null) {
            throw new ApiException("不存在当前计分规则周期,请联系管理员添加");
        }
        return one;
    }
}
