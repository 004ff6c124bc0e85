/*
 * Pages through non-deleted vehicle blacklist entries, newest first, with an optional validity
 * range and text matching on user number and name.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleBlacklistMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleBlacklist;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmVehicleBlackPageDTO;

import org.springframework.stereotype.Service;

/**
* <p>
* 车辆黑名单记录 服务实现类
* </p>
*
*/
@Service
public class VmVehicleBlacklistService extends ServiceImpl<VmVehicleBlacklistMapper, VmVehicleBlacklist>{

    /**
     * 黑名单列表 分页查询
     * @param pageObj
     * @param dto
     * @return
     */
    public Page<VmVehicleBlacklist> blacklistPage(Page<Object> pageObj, VmVehicleBlackPageDTO dto){
        QueryWrapper<VmVehicleBlacklist> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0)
                .orderByDesc("create_time");
        // The validity_time range applies only when both start and end are given. The strings are
        // parsed by DateUtil.parse, and between includes both ends.
        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            wrapper.between("validity_time", DateUtil.parse(dto.getStartTime()), DateUtil.parse(dto.getEndTime()));
        }
        dto.likeColumns(wrapper,"user_no","user_name");
        // Paging comes from dto.pageObj(), not from the pageObj parameter.
        Page<VmVehicleBlacklist> page = this.page(dto.pageObj(),wrapper);
        return page;
    }
}
