/*
 * Manages seriousness levels in this service's own table, and their remarks through a separate
 * remark mapper injected by the constructor. Deletes on both set is_deleted to 1 instead of
 * removing the row. Every read filters on is_deleted = 0, so deleted rows drop out of all lists
 * but stay stored. Levels are listed by ascending level, or paged newest id first with a name
 * search. Remarks are listed per level id, optionally narrowed to one group.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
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
import com.velvavia.zaxy.mapper.IncidentSeriousnessMapper;
import com.velvavia.zaxy.mapper.IncidentSeriousnessRemarkMapper;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousness;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousnessRemark;
import com.velvavia.zaxy.pojos.dto.manager.seriousness.SeriousnessEditDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class IncidentSeriousnessService extends ServiceImpl<IncidentSeriousnessMapper, IncidentSeriousness> {

    private final IncidentSeriousnessRemarkMapper incidentSeriousnessRemarkMapper;

    public IncidentSeriousnessService(IncidentSeriousnessRemarkMapper incidentSeriousnessRemarkMapper) {
        this.incidentSeriousnessRemarkMapper = incidentSeriousnessRemarkMapper;
    }

    /**
     * Soft delete: an id that matches no row updates nothing and raises no error.
     */
    public void seriousnessDel(String id) {
        update(new LambdaUpdateWrapper<IncidentSeriousness>()
                .eq(DaoBase::getId, id)
                .set(DaoBase::getIsDeleted, 1));
    }

    /**
     * DTO fields are copied by matching property name onto a new entity. MyBatis-Plus saveOrUpdate
     * inserts when the copied id is null; otherwise it updates or inserts depending on whether
     * that id exists.
     */
    public void seriousnessEdit(SeriousnessEditDTO dto) {
        IncidentSeriousness incidentSeriousness = BeanUtil.copyProperties(dto, IncidentSeriousness.class);
        saveOrUpdate(incidentSeriousness);
    }

    /**
     * Only the records are returned. MyBatis-Plus fills the total and page count into the same
     * Page object, so callers needing them must keep that object.
     */
    public List<IncidentSeriousness> seriousnessPage(PageDTO dto, Page<IncidentSeriousness> page) {

        LambdaQueryWrapper<IncidentSeriousness> wrapper = new TLambdaQueryWrapper<IncidentSeriousness>()
                .likeColumns(dto, IncidentSeriousness::getName)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getId);

        return this.page(page, wrapper).getRecords();
    }

    /**
     * Unpaged and sorted by ascending level, so the result order follows the level value rather
     * than insertion order.
     */
    public List<IncidentSeriousness> seriousnessList() {
        return list(new LambdaQueryWrapper<IncidentSeriousness>()
                .eq(DaoBase::getIsDeleted, 0)
                .orderByAsc(IncidentSeriousness::getLevel));
    }

    /**
     * An id that is null or "" means a new remark is inserted. A non-empty id is always an update,
     * and an id with no matching row changes nothing rather than inserting.
     */
    public void seriousnessRemarkEdit(IncidentSeriousnessRemark dto) {
        if (StrUtil.isNotEmpty(dto.getId())) {
            incidentSeriousnessRemarkMapper.updateById(dto);
        } else {
            incidentSeriousnessRemarkMapper.insert(dto);
        }
    }

    /**
     * Column names are raw strings here and must match the remark table. Unlike seriousnessDel,
     * this delete also stamps update_time with the current time.
     */
    public void seriousnessRemarkDel(String id) {
        incidentSeriousnessRemarkMapper.update(null, new UpdateWrapper<IncidentSeriousnessRemark>()
                .eq("id", id)
                .set("update_time", DateUtil.date())
                .set("is_deleted", 1));
    }

    /**
     * id is matched against level_id. An empty groupId returns the level's remarks from every
     * group, newest created first.
     */
    public List<IncidentSeriousnessRemark> seriousnessRemarkList(String id, String groupId) {
        QueryWrapper<IncidentSeriousnessRemark> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("level_id", id);
        if (StrUtil.isNotEmpty(groupId)) {
            wrapper.eq("group_id", groupId);
        }
        wrapper.orderByDesc("create_time");
        return incidentSeriousnessRemarkMapper.selectList(wrapper);
    }

}
