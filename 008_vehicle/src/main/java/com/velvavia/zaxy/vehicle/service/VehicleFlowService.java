/*
 * Maintains flow records: a paged list of live flows, soft deletion, and a combined
 * create-or-update from a DTO.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.mapper.VehicleFlowMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleFlow;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleFlowDTO;

import org.springframework.stereotype.Service;

@Service
public class VehicleFlowService extends ServiceImpl<VehicleFlowMapper, VehicleFlow> {
    /**
     * @description: 流程分页
     */
    public Page<VehicleFlow> flowPage(PageDTO dto) {
        QueryWrapper<VehicleFlow> wrapper = new QueryWrapper<>();
        // Soft-deleted flows (is_deleted 1) are hidden; the page DTO adds its keyword search over
        // the name column.
        wrapper.eq("is_deleted",0);
        dto.likeColumns(wrapper, "name");
        return page(dto.pageObj(), wrapper);
    }

    /**
     * @description: 删除流程
     */
    public void del(String id) {
        // The row stays in the table with is_deleted set to 1; an id matching no row changes
        // nothing and raises no error.
        update(Wrappers.lambdaUpdate(VehicleFlow.class)
                .eq(VehicleFlow::getId,id)
                .set(VehicleFlow::getIsDeleted,1));
    }

    /**
     * @description: 保存修改流程
     */
    public void edit(VehicleFlowDTO dto) {
        // Properties are copied by name; saveOrUpdate inserts when the id is null, otherwise
        // updates the row with that id or inserts it if none exists.
        VehicleFlow vehicleFlow = BeanUtil.copyProperties(dto, VehicleFlow.class);
        saveOrUpdate(vehicleFlow);
    }

}
