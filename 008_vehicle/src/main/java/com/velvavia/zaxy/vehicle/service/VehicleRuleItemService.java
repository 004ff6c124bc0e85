/*
 * Maintains scoring rule items: toggles their deleted flag, saves them by id, and pages them by
 * name.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.mapper.VehicleRuleItemMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dto.RuleItemDTO;

import org.springframework.stereotype.Service;

@Service
public class VehicleRuleItemService extends ServiceImpl<VehicleRuleItemMapper, VehicleRuleItem> {
    /**
     * A status of 1 soft-deletes and 0 restores, while any other value only refreshes updateTime.
     * An unknown id is ignored without error.
     */
    public void delRule(String id,Integer status) {
        VehicleRuleItem rule=getById(id);
        if(rule!=null){
            rule.setUpdateTime(DateUtil.date());
            if(status==1){
                rule.setIsDeleted(1);
            }
            if(status==0){
                rule.setIsDeleted(0);
            }
            updateById(rule);
        }
    }

    public void saveRule(RuleItemDTO dto) {
        VehicleRuleItem ruleItem = BeanUtil.copyProperties(dto, VehicleRuleItem.class);
        // Updates the row whose id the dto carries, and inserts when there is none.
        saveOrUpdate(ruleItem);
    }

    public Page<VehicleRuleItem> pageRule(PageDTO dto) {
        QueryWrapper<VehicleRuleItem> wrapper=new QueryWrapper<>();
        // No is_deleted condition is added, so deleted and active items are paged together.
        dto.likeColumns(wrapper,"name");
        return page(dto.pageObj(),wrapper);
    }
}
