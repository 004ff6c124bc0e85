/*
 * Data access for carousel entries: inherited MyBatis-Plus CRUD plus one paged query that returns
 * view objects rather than entities.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.sedu.pojos.dao.SeduCarouselMap;
import com.velvavia.zaxy.sedu.pojos.vo.CarouselMapVo;

import org.apache.ibatis.annotations.Param;

public interface SeduCarouselMapMapper extends BaseMapper<SeduCarouselMap> {
    /**
     * Binding the wrapper as ew lets the mapped SQL splice in its conditions, while the page
     * argument sets offset and size.
     */
    Page<CarouselMapVo> carouselMapPage(Page<Object> pageParam, @Param("ew") LambdaQueryWrapper<SeduCarouselMap> wrapper);
}
