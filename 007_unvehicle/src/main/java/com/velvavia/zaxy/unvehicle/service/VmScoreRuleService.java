/*
 * Manages score rules with plain MyBatis-Plus CRUD. Rules are saved from a DTO, soft-deleted and
 * restored through is_deleted, and listed in two paged views of live rules, one of which hides a
 * fixed set of rule ids.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.mapper.VmScoreRuleMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.SaveRuleDTO;

import org.springframework.stereotype.Service;

/**
 * 积分管理 - 规则管理
 */
@Service
public class VmScoreRuleService extends ServiceImpl<VmScoreRuleMapper, VmScoreRule> {

    /**
     * 保存规则
     *
     * @param dto dto
     */
    public void saveRule(SaveRuleDTO dto) {
        VmScoreRule vmScoreRule = BeanUtil.copyProperties(dto, VmScoreRule.class);
        // A null isTraffic is stored as 0; saveOrUpdate then updates when the copied id matches a
        // row and inserts otherwise.
        vmScoreRule.setIsTraffic(dto.getIsTraffic() == null ? 0 : dto.getIsTraffic());
        this.saveOrUpdate(vmScoreRule);
    }

    /**
     * 删除规则
     *
     * @param id     id
     * @param status 1是删除、0是恢复正常
     */
    public void delRule(String id, Integer status) {
        // An unknown id is ignored without error.
        VmScoreRule byId = getById(id);
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            // Status 1 soft-deletes and 0 restores; any other value only refreshes updateTime.
            if (status == 1) {
                byId.setIsDeleted(1);
            }
            if (status == 0) {
                byId.setIsDeleted(0);
            }
            this.updateById(byId);
        }
    }

    /**
     * 规则分页查询
     *
     * @param dto dto
     * @return {@link Page}<{@link VmScoreRule}>
     */
    public Page<VmScoreRule> pageRule(PageDTO dto) {
        QueryWrapper<VmScoreRule> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);

        // 排除固定的几条规则
        queryWrapper.notIn("id", "1920782523038855170", "1925488703338340354", "1925488756010409986", "1925488799421456386");

        // The DTO adds its own filters for name and create_time before paging.
        dto.likeColumns(queryWrapper, "name", "create_time");
        return this.page(dto.pageObj(), queryWrapper);

    }

    /**
     * 规则分页查询（全部）
     *
     * @param dto dto
     * @return {@link Page}<{@link VmScoreRule}>
     */
    public Page<VmScoreRule> pageRuleAll(PageDTO dto) {
        // Same query as pageRule, without the id exclusion.
        QueryWrapper<VmScoreRule> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);

        dto.likeColumns(queryWrapper, "name", "create_time");
        return this.page(dto.pageObj(), queryWrapper);
    }
}
