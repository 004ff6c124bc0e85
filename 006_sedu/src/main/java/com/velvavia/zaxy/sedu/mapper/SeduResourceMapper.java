/*
 * Resource access with inherited CRUD and two paged queries that share the same argument and
 * result types.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceVo;

import org.apache.ibatis.annotations.Param;

public interface SeduResourceMapper extends BaseMapper<SeduResource> {
    Page<ResourceVo> selectResource(Page<Object> page, @Param("ew") QueryWrapper<SeduResource> wrapper);

    /**
     * Same signature as selectResource, so callers choose between the two by method name alone.
     */
    Page<ResourceVo> selectAppResource(Page<Object> page, @Param("ew") QueryWrapper<SeduResource> wrapper);
}
