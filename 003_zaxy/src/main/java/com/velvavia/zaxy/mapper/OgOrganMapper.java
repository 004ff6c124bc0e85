/*
 * MyBatis-Plus mapper for OgOrgan adding two lookups: the largest code under a wrapper filter, and
 * the largest sort value.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.pojos.dao.OgOrgan;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 机构表 Mapper 接口
 * </p>
 */
public interface OgOrganMapper extends BaseMapper<OgOrgan> {

    /**
     * @Description: 获取最大编码
     * @return : java.lang.String
     */
    String maxNo(@Param(Constants.WRAPPER) LambdaQueryWrapper<OgOrgan> queryWrapper);

    /**
     * parentNo is bound by that name for the mapped statement; the boxed Double return can hold
     * null.
     */
    Double maxSort(@Param("parentNo")String parentNo);
}
