/*
 * Maintains the tree of resource levels. The listing builds the tree by calling itself once per
 * node, so each level in the tree costs one query. Deletion reuses that listing to find every
 * descendant of a level and flattens it with collectIds. It refuses if any non-deleted resource is
 * bound to the level or its descendants, and otherwise soft-deletes them all in one update.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.sedu.mapper.SeduResourceLevelMapper;
import com.velvavia.zaxy.sedu.mapper.SeduResourceMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceLevelListVo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SeduResourceLevelService extends ServiceImpl<SeduResourceLevelMapper, SeduResourceLevel> {

    @Resource
    SeduResourceMapper seduResourceMapper;

    /**
     * 获取课程层级列表
     * @param id 父层级id
     * @return 层级列表
     */
    public List<ResourceLevelListVo> resourceLevelList(String id) {
        // With a non-blank id the query selects that level's non-deleted children.
        LambdaQueryWrapper<SeduResourceLevel> eq = Wrappers.lambdaQuery(SeduResourceLevel.class)
                .eq(StrUtil.isNotBlank(id), SeduResourceLevel::getParentId, id)
                .eq(DaoBase::getIsDeleted, 0);
        // A blank id skips the parent filter above, so this adds parentId = "" to select the
        // top-level levels.
        if (StrUtil.isBlank(id))
            eq.eq(SeduResourceLevel::getParentId, "");
        List<ResourceLevelListVo> list = this.baseMapper.resourceLevelList(eq);
        if (CollUtil.isEmpty(list)) {
            return list;
        }
        // Each child gets its own subtree. The recursion stops where a query returns no rows,
        // which returns that empty list.
        list.forEach(item -> item.setResourceLevel(resourceLevelList(item.getId())));
        return list;
    }

    /**
     * 删除资源目录
     * @param id 目录id
     */
    public void resourceLevelDeleted(String id) {
        // The requested id goes in first; the listing below returns only its descendants, not the
        // level itself.
        List<String> levelIds = new ArrayList<>();
        levelIds.add(id);
        List<ResourceLevelListVo> resourceLevelListVos = resourceLevelList(id);
        resourceLevelListVos.forEach(item -> collectIds(levelIds, item));
        List<SeduResource> seduResources = seduResourceMapper.selectList(
                Wrappers.lambdaQuery(SeduResource.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .in(SeduResource::getLevelId, levelIds)
        );
        // Only non-deleted resources block deletion; resources already soft-deleted do not.
        if (CollUtil.isNotEmpty(seduResources)) {
            throw new ApiException("当前层级及下属层级绑定了资源无法删除");
        }
        // All collected levels are soft-deleted in one statement, setting isDeleted to 1.
        this.update(
                Wrappers.lambdaUpdate(SeduResourceLevel.class)
                        .in(DaoBase::getId, levelIds)
                        .set(DaoBase::getIsDeleted, 1)
        );
    }

    /**
     * Adds each node's id before visiting its children, depth first. Example: A with children B
     * and C, where C has child D, adds A, B, C, D in that order.
     */
    public void collectIds(List<String> level, ResourceLevelListVo item) {
        if (item == null) {
            return;
        }
        level.add(item.getId());
        if (CollUtil.isNotEmpty(item.getResourceLevel())) {
            item.getResourceLevel().forEach(son -> collectIds(level, son));
        }
    }
}
