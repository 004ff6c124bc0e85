/*
 * Maintains tag definitions: paging and listing non-deleted tags, soft-deleting by id, and
 * inserting or updating from a DTO.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.mapper.VehicleTagMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.unvehicle.pojos.dto.VehicleTagDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VehicleTagService extends ServiceImpl<VehicleTagMapper, VehicleTag> {
    public Page<VehicleTag> tagsPage(PageDTO dto) {
        QueryWrapper<VehicleTag> wrapper = new QueryWrapper<VehicleTag>()
                .eq("is_deleted", 0);
        // Applies the page DTO's name search on top of the non-deleted filter.
        dto.likeColumns(wrapper,new String[]{"name"});
        return page(dto.pageObj(), wrapper);
    }

    public void deleted(String id) {
        // Sets is_deleted to 1 instead of removing the row, so tagsPage and tagList stop returning
        // it.
        update(Wrappers.lambdaUpdate(VehicleTag.class)
                .eq(VehicleTag::getId, id)
                .set(VehicleTag::getIsDeleted, 1)
        );
    }

    public void edit(VehicleTagDTO dto) {
        // A null id in the DTO leads to an insert, and a present id leads to an update.
        VehicleTag vehicleTag = BeanUtil.copyProperties(dto, VehicleTag.class);
        saveOrUpdate(vehicleTag);
    }

    public List<VehicleTag> tagList() {
        return list(Wrappers.lambdaQuery(VehicleTag.class)
                .eq(VehicleTag::getIsDeleted, 0)
                .ne(VehicleTag::getName, "黑名单")
        );
    }
}
