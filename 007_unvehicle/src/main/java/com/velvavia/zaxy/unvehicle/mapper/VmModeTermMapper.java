package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 配置规则表 Mapper 接口
 * </p>
 *
 */
public interface VmModeTermMapper extends BaseMapper<VmModeTerm> {

    /**
     * 配置规则列表
     */
    Page<VmModeTerm> pageList(Page<VmModeTerm> page, @Param("ew") QueryWrapper<VmModeTerm> queryWrapper);
}
