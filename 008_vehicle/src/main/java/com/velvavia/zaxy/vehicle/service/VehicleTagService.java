/*
 * Keeps the catalogue of vehicle tags (VehicleTag): paging by name, soft delete, insert-or-update
 * from a DTO, and a list for selection. Deleted tags (is_deleted = 1) are left out of both the
 * page and the list.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.mapper.VehicleTagMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTagDTO;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户车俩标签 服务实现类
 * </p>
 *
 */
@Service
public class VehicleTagService extends ServiceImpl<VehicleTagMapper, VehicleTag> {

    public Page<VehicleTag> tagsPage(PageDTO pageDTO) {
        QueryWrapper<VehicleTag> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // Adds the keyword search on name; the page number and size come from pageObj.
        pageDTO.likeColumns(queryWrapper, "name");

        return page(pageDTO.pageObj(), queryWrapper);
    }

    /**
     * Soft delete: the row stays, and only is_deleted becomes 1.
     */
    public void deleted(String id) {
        update(Wrappers.lambdaUpdate(VehicleTag.class)
                .eq(DaoBase::getId, id)
                .set(DaoBase::getIsDeleted, 1));
    }

    public void edit(VehicleTagDTO dto) {
        VehicleTag vehicleTag = BeanUtil.copyProperties(dto, VehicleTag.class);
        // Inserts when the copied entity has no id; otherwise it updates the row with that id, or
        // inserts one if no such row exists.
        saveOrUpdate(vehicleTag);
    }

    public List<VehicleTag> tagList() {
        return this.list(
                Wrappers.lambdaQuery(VehicleTag.class)
                        .eq(VehicleTag::getIsDeleted, 0)
                        .ne(VehicleTag::getName, "黑名单")
        );
    }
}
