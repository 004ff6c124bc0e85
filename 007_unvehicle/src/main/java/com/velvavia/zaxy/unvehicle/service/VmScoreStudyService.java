/*
 * Manages study items that earn score: saving with a required field that depends on type, soft
 * deletion, a read counter, and two paged listings. pageStudy lists live items for management.
 * pageStudy1 runs a mapper query that joins per-user read state, letting callers filter by type
 * and by that state. Both fill the Page object in place through the mapper and return it.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.mapper.VmScoreStudyMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreStudy;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.SaveStudyDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.ScoreStudyDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.StudyVo;

import org.springframework.stereotype.Service;

/**
 * 积分管理 - 学习中心
 */
@Service
public class VmScoreStudyService extends ServiceImpl<VmScoreStudyMapper, VmScoreStudy> {

    /**
     * 保存学习内容
     *
     * @param dto dto
     */
    public void saveStudy(SaveStudyDTO dto) {
        VmScoreStudy vmScoreStudy = BeanUtil.copyProperties(dto, VmScoreStudy.class);

        // Type 1 needs a video and type 0 needs content; other types are saved without either
        // check.
        if (vmScoreStudy.getType() == 1) {
            if (StrUtil.isEmpty(dto.getVideo())) {
                throw new ApiException("视频不能为空，请选择视频");
            }
        } else if (vmScoreStudy.getType() == 0) {
            if (StrUtil.isEmpty(dto.getContent())) {
                throw new ApiException("内容不能为空，请填写内容");
            }
        }
        this.saveOrUpdate(vmScoreStudy);
    }

    /**
     * 分页查询学习内容
     *
     * @param dto dto
     * @return {@link Page}<{@link StudyVo}>
     */
    public Page<StudyVo> pageStudy(PageDTO dto) {
        QueryWrapper<VmScoreStudy> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "name");

        Page<StudyVo> page = dto.pageObj();
        // The mapper writes records and total into page, so the returned object is the one passed
        // in.
        this.getBaseMapper().pageStudy(page, queryWrapper);
        return page;
    }

    /**
     * 分页查询学习内容（含用户阅读状态）
     *
     * @param userId 用户id
     * @param dto    dto
     * @return {@link Page}<{@link StudyVo}>
     */
    public Page<StudyVo> pageStudy1(String userId, ScoreStudyDTO dto) {
        QueryWrapper<VmScoreStudy> queryWrapper = new QueryWrapper<>();
        // Columns carry the vsc alias used in the mapper's joined SQL.
        queryWrapper.eq("vsc.is_deleted", 0);

        if (StrUtil.isNotEmpty(dto.getType())) {
            queryWrapper.eq("vsc.type", dto.getType());
        }
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            // readType is computed in the mapper query, so it is filtered with HAVING; {0} binds
            // the status as a parameter instead of inlining it.
            queryWrapper.having("readType={0}", dto.getStatus());
        }
        queryWrapper.orderByDesc("vsc.create_time");
        dto.likeColumns(queryWrapper, "vsc.name");

        Page<StudyVo> page = dto.pageObj();
        this.getBaseMapper().pageStudy1(page, userId, queryWrapper);
        return page;
    }

    /**
     * 删除学习内容
     *
     * @param id id
     */
    public void delStudy(String id) {
        // Only id and isDeleted are set, so the update marks the row deleted instead of removing
        // it.
        VmScoreStudy vmScoreStudy = new VmScoreStudy();
        vmScoreStudy.setId(id);
        vmScoreStudy.setIsDeleted(1);
        this.updateById(vmScoreStudy);
    }

    /**
     * 添加阅读量
     *
     * @param id id
     */
    public void setStudyRead(String id) {
        UpdateWrapper<VmScoreStudy> updateWrapper = new UpdateWrapper<>();
        updateWrapper.eq("is_deleted", 0);
        updateWrapper.eq("id", id);
        // Incrementing in SQL leaves no gap between reading and writing the count; the column is
        // backquoted because read is a MySQL keyword, and deleted items are not counted.
        updateWrapper.setSql("`read`=`read`+1");
        this.update(updateWrapper);
    }
}
