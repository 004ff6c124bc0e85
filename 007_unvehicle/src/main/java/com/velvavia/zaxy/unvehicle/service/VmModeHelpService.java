/*
 * Stores help entries. Saving copies a DTO and stamps times, listing pages undeleted entries
 * newest first with keyword matching on title, secondary and content, and deletion is soft,
 * setting isDeleted to 1.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.mapper.VmModeHelpMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeHelp;
import com.velvavia.zaxy.unvehicle.pojos.dto.help.SaveHelpDTO;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 问题服务类
 * </p>
 *
 */
@Service
public class VmModeHelpService extends ServiceImpl<VmModeHelpMapper, VmModeHelp> {

    /**
     * 保存求助
     * @param dto
     */
    public void saveHelp(SaveHelpDTO dto){
        VmModeHelp vmModeHelp = BeanUtil.copyProperties(dto, VmModeHelp.class);
        // Only a DTO without an id gets a create time; on update the copied entity carries no
        // create time from here.
        if (vmModeHelp.getId() == null) {
            vmModeHelp.setCreateTime(DateUtil.date());
        }
        vmModeHelp.setUpdateTime(DateUtil.date());
        // A null id means insert; otherwise MyBatis-Plus updates the row with that id.
        this.saveOrUpdate(vmModeHelp);
    }


    /**
     * 分页查询问题
     * @param dto
     * @return
     */
    public Page<VmModeHelp> pageList(PageDTO dto){
        QueryWrapper<VmModeHelp> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0).orderByDesc("create_time");
        dto.likeColumns(queryWrapper,"title","secondary","content");
        Page<VmModeHelp> page = dto.pageObj();
        // The mapper fills the page object passed in, and that same object is returned.
        this.baseMapper.pageList(page,queryWrapper);
        return page;
    }

    /**
     * 删除求助
     *
     * @param id
     */
    public void delHelp(String id) {
        // An unknown id is ignored silently instead of raising an error.
        VmModeHelp byId = getById(id);
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            byId.setIsDeleted(1);
            this.updateById(byId);
        }
    }
}
