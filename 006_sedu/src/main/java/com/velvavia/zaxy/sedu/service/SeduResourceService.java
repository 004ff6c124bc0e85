/*
 * Serves learning resources and records who reads them, using the mapper queries selectAppResource
 * and selectResource, which join the resource table (alias sr) with level data (srl) and, for
 * admin paging, a table aliased slc. Reading works in two calls: addReadCount raises the
 * resource's count and inserts a read record, and the id it returns is later given to readOver
 * through the DTO's read id to mark that record finished. Because list queries sort by sr.count,
 * each read moves a resource toward the top. Deletion is soft and is refused while a non-deleted
 * carousel mapping still points at the resource.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.sedu.mapper.SeduCarouselMapMapper;
import com.velvavia.zaxy.sedu.mapper.SeduResourceLevelMapper;
import com.velvavia.zaxy.sedu.mapper.SeduResourceMapper;
import com.velvavia.zaxy.sedu.mapper.SeduUserReadMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduCarouselMap;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.dao.SeduUserRead;
import com.velvavia.zaxy.sedu.pojos.dto.ReadResourceDTO;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceListVo;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SeduResourceService  extends ServiceImpl<SeduResourceMapper,SeduResource> {


    @Resource
    SeduResourceLevelMapper seduResourceLevelMapper;

    @Resource
    SeduCarouselMapMapper seduCarouselMapMapper;
    @Resource
    SeduUserReadMapper seduUserReadMapper;
    @Resource
    RedisDataService redisDataService;

    /**
     * Builds one preview group per root level, meaning a non-deleted level whose parentId equals
     * the empty string, and runs one paged query per root. For example, three roots give three
     * queries and at most fifteen resources.
     */
    public List<ResourceListVo> resourceList(){
        List<ResourceListVo> resourceListVos = new ArrayList<>();
        List<SeduResourceLevel> resourceLevelList = seduResourceLevelMapper
                .selectList(Wrappers.lambdaQuery(SeduResourceLevel.class)
                        .eq(SeduResourceLevel::getIsDeleted,0)
                        .eq(SeduResourceLevel::getParentId,""));
        // The caller gets an empty list here, not null.
        if (CollUtil.isEmpty(resourceLevelList)){
            return resourceListVos;
        }
        resourceLevelList.forEach(item ->{
            ResourceListVo resourceListVo = new ResourceListVo();
            resourceListVo.setLevelName(item.getName());
            resourceListVo.setLevelId(item.getId());
            // Only the page size is set, so the page number stays at whatever PageDTO defaults to;
            // each group holds at most five of the most-read resources under that root.
            PageDTO dto = new PageDTO();
            dto.setPageSize(5L);
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<ResourceVo> resourcePage = baseMapper.selectAppResource(dto.pageObj(), new QueryWrapper<SeduResource>().eq("sr.is_deleted", 0)
                    .eq("srl.root_id",item.getId()).orderByDesc("sr.count"));
            resourceListVo.setResource(resourcePage.getRecords());
            resourceListVos.add(resourceListVo);
        });
        return resourceListVos;
    }



    /**
     * Paged resources under one root. The type, level and excluded id (filterId) filters are added
     * only when their argument is non-blank, but the root_id condition is always added. Ties in
     * read count are broken by newest creation time.
     */
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<ResourceVo> resourceListByResourceLevel(PageDTO dto, String resourceLevel,String type,String rootId,String filterId){

        return baseMapper.selectAppResource(dto.pageObj(), new QueryWrapper<SeduResource>().eq("sr.is_deleted", 0)
                .eq(StrUtil.isNotBlank(type),"sr.type",type)
                .eq("srl.root_id",rootId)
                .ne(StrUtil.isNotBlank(filterId),"sr.id",filterId)
                .eq(StrUtil.isNotBlank(resourceLevel),"sr.level_id",resourceLevel).orderByDesc("sr.count").orderByDesc("sr.create_time"));
    }

    /**
     * Throws before any write if the resource id is unknown.
     */
    public String addReadCount(String resourceId, TokenBean token){
        SeduResource seduResource = this.getById(resourceId);
        if (seduResource == null){
            throw new ApiException("不存在当前资源");
        }
        // The increment is done in SQL (count = count + 1), so concurrent reads each add one
        // rather than overwriting a count read earlier.
        this.update(Wrappers.lambdaUpdate(SeduResource.class)
                .eq(SeduResource::getId,resourceId).setSql("count = count + 1"));
        SeduUserRead seduUserRead = new SeduUserRead();
        seduUserRead.setResourceId(resourceId);
        seduUserRead.setUserId(token.getId());
        seduUserRead.setName(token.getExtra());
        RedisUser user = redisDataService.getUser(token.getId());
        if (user !=null){
            // Spring copies every same-named readable property, null values included, so cached
            // user fields can replace the values set above; only id is excluded so the new row
            // keeps its own key.
            BeanUtils.copyProperties(user,seduUserRead,"id");
        }
        seduUserReadMapper.insert(seduUserRead);
        // Returns the id filled in on insert; the client keeps it and passes it to readOver.
        return  seduUserRead.getId();
    }

    /**
     * Sets status 1 on the record created by addReadCount; an unknown read id throws instead of
     * silently doing nothing.
     */
    public void readOver(ReadResourceDTO dto){
        SeduUserRead seduUserRead = seduUserReadMapper.selectById(dto.getReadId());
        if (seduUserRead ==null){
            throw new ApiException("该阅读记录不存在");
        }
        seduUserRead.setStatus(1);
        seduUserReadMapper.updateById(seduUserRead);
    }

    public void resourceDeleted(String id){
        // "limit 1" keeps selectOne to a single row even when several carousel mappings reference
        // the same resource.
        SeduCarouselMap seduCarouselMap = seduCarouselMapMapper
                .selectOne(Wrappers.lambdaQuery(SeduCarouselMap.class)
                        .eq(SeduCarouselMap::getIsDeleted,0)
                        .eq(SeduCarouselMap::getResourceId, id).last("limit 1"));
        if (seduCarouselMap !=null){
            throw new ApiException("该资源绑定了轮播图,请先删除该轮播图");
        }
        // Soft delete through is_deleted = 1; an id that matches no row updates nothing and raises
        // no error.
        this.update(Wrappers.lambdaUpdate(SeduResource.class)
                .eq(SeduResource::getId,id).set(DaoBase::getIsDeleted,1));
    }

    /**
     * Admin paging. Unless isAllResource is exactly TRUE (null counts as false), the "slc.id IS
     * NULL" condition keeps only resources with no matching slc row in the mapper's join.
     */
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<ResourceVo> selectPage(PageDTO dto, String resourceLevel,String type,Boolean isAllResource){
        QueryWrapper<SeduResource> resourceQueryWrapper = new QueryWrapper<>();
        resourceQueryWrapper
                .eq(StrUtil.isNotBlank(type),"sr.type",type)
                .eq("sr.is_deleted",0)
                .eq(StrUtil.isNotBlank(resourceLevel),"sr.level_id",resourceLevel)
                .isNull(!Boolean.TRUE.equals(isAllResource),"slc.id");
        resourceQueryWrapper.orderByDesc("sr.create_time");
        // Adds the DTO's keyword condition on sr.title to the same wrapper, after the ordering.
        dto.likeColumns(resourceQueryWrapper,"sr.title");
        return (com.baomidou.mybatisplus.extension.plugins.pagination.Page<ResourceVo>)
                this.getBaseMapper().selectResource(dto.pageObj(), resourceQueryWrapper);

    }
}
