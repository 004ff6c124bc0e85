/*
 * Resource level access: inherited CRUD plus one unpaged list query returning view objects.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceLevelListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SeduResourceLevelMapper extends BaseMapper<SeduResourceLevel> {
    /**
     * Returns every matching row at once; the lambda wrapper supplies conditions under the name
     * ew.
     */
    List<ResourceLevelListVo> resourceLevelList(@Param("ew") LambdaQueryWrapper<SeduResourceLevel> wrapper);
}
