/*
 * Manages warning rules through MyBatis-Plus. It pages through rules whose is_deleted flag is 0,
 * saves a rule built from a DTO, and removes a rule by setting that flag to 1 instead of deleting
 * the row. The listing filter and the delete share this flag, so a deleted rule drops out of
 * recordPage.
 */
package com.velvavia.zaxy.alarm.service;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.mapper.ZaxyWarningRuleMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyWarningRule;
import com.velvavia.zaxy.alarm.pojos.dto.WarningRuleDTO;

import org.springframework.stereotype.Service;

@Service
public class ZaxyWarningRuleService extends ServiceImpl<ZaxyWarningRuleMapper, ZaxyWarningRule> {

    /**
     * 查询预警条件
     *
     * @param dto PageDTO
     * @return Page<ZaxyWarningRule>
     */
    public Page<ZaxyWarningRule> recordPage(PageDTO dto) {
        QueryWrapper<ZaxyWarningRule> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Fuzzy matching is delegated to the DTO's likeColumns helper over the name and col
        // columns.
        dto.likeColumns(wrapper, "name", "col");
        return page(dto.pageObj(), wrapper);
    }

    /**
     * 编辑预警条件
     *
     * @param dto WarningRuleDTO
     */
    public void edit(WarningRuleDTO dto) {
        ZaxyWarningRule zaxyWarningRule = BeanUtil.copyProperties(dto, ZaxyWarningRule.class);
        // The DTO's cols are stored as JSON text in col, so the col fuzzy match searches that
        // text.
        zaxyWarningRule.setCol(JSON.toJSONString(dto.getCols()));
        // MyBatis-Plus inserts when the id is null and otherwise updates the row with that id.
        saveOrUpdate(zaxyWarningRule);
    }

    /**
     * 删除预警条件
     *
     * @param dto IdDTO
     */
    public void del(IdDTO dto) {
        update(Wrappers.lambdaUpdate(ZaxyWarningRule.class)
                .eq(ZaxyWarningRule::getId, dto.getId())
                .set(ZaxyWarningRule::getIsDeleted, 1)
        );
    }
}
