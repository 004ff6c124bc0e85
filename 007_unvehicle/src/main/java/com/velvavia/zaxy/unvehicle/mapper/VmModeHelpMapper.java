/*
 * MyBatis-Plus mapper for VmModeHelp with a paged list query. Its conditions come from a
 * QueryWrapper bound as ew, and its page number and size come from the unnamed IPage argument.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeHelp;

import org.apache.ibatis.annotations.Param;

public interface VmModeHelpMapper extends BaseMapper<VmModeHelp> {

    Page<VmModeHelp> pageList(IPage<VmModeHelp> page, @Param("ew") QueryWrapper<VmModeHelp> queryWrapper);
}
