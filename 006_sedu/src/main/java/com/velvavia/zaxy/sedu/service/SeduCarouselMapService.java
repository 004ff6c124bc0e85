/*
 * Serves the admin side of carousel entries through MyBatis-Plus. The listing pages joined
 * carousel rows through a custom mapper query, then fills each row that names a resource with that
 * resource and with the root id of the resource's level tree, using two more mappers. Deletion
 * never removes rows; it sets isDeleted to 1, which the listing filters out.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.mapper.SeduCarouselMapMapper;
import com.velvavia.zaxy.sedu.mapper.SeduResourceLevelMapper;
import com.velvavia.zaxy.sedu.mapper.SeduResourceMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduCarouselMap;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.vo.CarouselMapVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SeduCarouselMapService extends ServiceImpl<SeduCarouselMapMapper, SeduCarouselMap> {

    @Resource
    SeduResourceMapper seduResourceMapper;

    @Resource
    SeduResourceLevelMapper seduResourceLevelMapper;

    public Page<CarouselMapVo> carouselMapList(PageDTO pageDTO, String isEnable) {
        // Any non-blank isEnable limits the page to rows with isEnable = 1; the text of the
        // argument is not compared, so only enabled rows can be asked for.
        Page<CarouselMapVo> carouselMapVoPage = baseMapper.carouselMapPage(
                pageDTO.pageObj(),
                Wrappers.lambdaQuery(SeduCarouselMap.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(StrUtil.isNotBlank(isEnable), SeduCarouselMap::getIsEnable, 1)
        );
        List<CarouselMapVo> records = carouselMapVoPage.getRecords();
        // An empty result returns a new empty Page instead of the queried one.
        if (CollUtil.isEmpty(records)) return new Page<>();
        records.forEach(item -> {
            // Each record with a resource costs two extra selects by id, one for the resource and
            // one for its level.
            if (StrUtil.isNotBlank(item.getResourceId())) {
                SeduResource seduResource = seduResourceMapper.selectById(item.getResourceId());
                SeduResourceLevel seduResourceLevel = seduResourceLevelMapper.selectById(seduResource.getLevelId());
                // A top-level level has a null rootId, so its own id is used; a nested level
                // reports the id of its tree's top.
                item.setRootId(seduResourceLevel.getRootId() != null ? seduResourceLevel.getRootId() : seduResourceLevel.getId());
                item.setResource(seduResource);
            }
        });
        carouselMapVoPage.setRecords(records);
        return carouselMapVoPage;
    }

    /**
     * Soft delete: the row stays in the table with isDeleted set to 1.
     */
    public void deletedCarouselMap(String id) {
        this.update(
                Wrappers.lambdaUpdate(SeduCarouselMap.class)
                        .eq(DaoBase::getId, id)
                        .set(DaoBase::getIsDeleted, 1)
        );
    }
}
