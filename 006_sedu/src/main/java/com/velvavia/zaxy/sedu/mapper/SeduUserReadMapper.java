/*
 * Reading record access: inherited CRUD plus one paged query returning view objects.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.sedu.pojos.dao.SeduUserRead;
import com.velvavia.zaxy.sedu.pojos.vo.UserReadVo;

import org.apache.ibatis.annotations.Param;

public interface SeduUserReadMapper extends BaseMapper<SeduUserRead> {
    /**
     * The page argument sets offset and size; filtering arrives through the wrapper bound as ew.
     */
    Page<UserReadVo> readPage(Page<Object> page, @Param("ew") QueryWrapper<SeduUserRead> wrapper);
}
