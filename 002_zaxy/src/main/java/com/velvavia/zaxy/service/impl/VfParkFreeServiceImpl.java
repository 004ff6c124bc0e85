/*
 * Pages through parking free-period records. Filters apply to reason, time window and membership
 * of the comma-separated parkIds column, and each record is returned as a VO with its park names
 * filled in. Park names for the whole page are fetched in one batch query and mapped back onto
 * each record in stored order.
 */
package com.velvavia.zaxy.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VfParkFreeMapper;
import com.velvavia.zaxy.mapper.VfParkMapper;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VfParkFree;
import com.velvavia.zaxy.pojos.vo.VfParkFreeVo;
import com.velvavia.zaxy.service.VfParkFreeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VfParkFreeServiceImpl extends ServiceImpl<VfParkFreeMapper, VfParkFree> implements VfParkFreeService {

    @Resource
    private VfParkFreeMapper vfParkFreeMapper;

    @Resource
    private VfParkMapper vfParkMapper;

    @Override
    public Page<VfParkFreeVo> freePage(PageDTO dto, VfParkFree vfParkFree) {
        // likeColumns from the project wrapper handles the DTO's fuzzy search over freeReason. The
        // exact filters below come from the entity argument.
        LambdaQueryWrapper<VfParkFree> lambdaQueryWrapper = new TLambdaQueryWrapper<VfParkFree>()
                .likeColumns(dto, VfParkFree::getFreeReason);
        // Keeps records that start at or after the given start and end at or before the given end.
        if(ObjectUtil.isNotNull(vfParkFree.getStartTime())){
            lambdaQueryWrapper.ge(VfParkFree::getStartTime, vfParkFree.getStartTime());
        }
        if(ObjectUtil.isNotNull(vfParkFree.getEndTime())){
            lambdaQueryWrapper.le(VfParkFree::getEndTime, vfParkFree.getEndTime());
        }
        if(StrUtil.isNotBlank(vfParkFree.getFreeReason())){
            lambdaQueryWrapper.eq(VfParkFree::getFreeReason, vfParkFree.getFreeReason());
        }
        if(StrUtil.isNotBlank(vfParkFree.getParkIds())){
            List<String> filterParkIds = StrUtil.splitTrim(vfParkFree.getParkIds(), ",");
            if (CollUtil.isNotEmpty(filterParkIds)) {
                // Each requested id must appear as a whole element of the comma-separated list:
                // alone, first, last or in the middle. For id p1 this matches p1, p1,p2, p2,p1 and
                // p2,p1,p3 but not p10. Several requested ids are joined with OR.
                lambdaQueryWrapper.and(w -> {
                    for (String id : filterParkIds) {
                        w.or(o -> o.eq(VfParkFree::getParkIds, id)
                                .or().likeRight(VfParkFree::getParkIds, id + ",")
                                .or().likeLeft(VfParkFree::getParkIds, "," + id)
                                .or().like(VfParkFree::getParkIds, "," + id + ","));
                    }
                });
            }
        }

        Page<VfParkFree> freePage = this.vfParkFreeMapper.selectPage(dto.pageObj(), lambdaQueryWrapper);

        List<VfParkFree> records = freePage.getRecords();
        // An empty page is returned with the original paging metadata and no records.
        if(CollUtil.isEmpty(records)){
            return new Page<>(freePage.getCurrent(), freePage.getSize(), freePage.getTotal());
        }
        List<VfParkFreeVo> freeVos = records.stream().map(obj -> BeanUtil.copyProperties(obj, VfParkFreeVo.class)).collect(Collectors.toList());

        // Ids from every record on the page are gathered into a set, so each park is fetched once.
        Set<String> allParkIds = new HashSet<>();
        for (VfParkFreeVo freeVo : freeVos) {
            String[] parkIds = freeVo.getParkIds().split(",");
            allParkIds.addAll(Arrays.asList(parkIds));
        }


        // One batch query resolves all names, and the map is keyed by park id.
        List<VfPark> allParks = vfParkMapper.selectBatchIds(new ArrayList<>(allParkIds));
        Map<String, String> parkIdToNameMap = allParks.stream()
                .collect(Collectors.toMap(DaoBase::getId, VfPark::getName));


        for (VfParkFreeVo freeVo : freeVos) {
            String[] parkIds = freeVo.getParkIds().split(",");
            // Names keep the order of the stored ids. Ids with no matching park are dropped rather
            // than leaving blanks.
            String parkNames = Arrays.stream(parkIds)
                    .map(parkIdToNameMap::get)
                    .filter(ObjectUtil::isNotNull)
                    .collect(Collectors.joining(","));
            freeVo.setParkNames(parkNames);
        }
        Page<VfParkFreeVo> voPage = new Page<>(freePage.getCurrent(), freePage.getSize(), freePage.getTotal());
        voPage.setRecords(freeVos);
        return voPage;
    }
}
