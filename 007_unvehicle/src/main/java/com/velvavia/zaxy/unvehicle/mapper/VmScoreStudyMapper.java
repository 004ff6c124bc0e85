package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreStudy;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.StudyVo;

import org.apache.ibatis.annotations.Param;

/**
 * @title: VmScoreStudyMapper
 */
public interface VmScoreStudyMapper extends BaseMapper<VmScoreStudy> {

    /**
     * 模块列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<StudyVo> pageStudy(IPage<StudyVo> page, @Param("ew") QueryWrapper<VmScoreStudy> ew);

    /**
     * 模块列表
     *
     * @param page
     * @param userId
     * @param ew
     * @return
     */

    com.baomidou.mybatisplus.extension.plugins.pagination.Page<StudyVo> pageStudy1(IPage<StudyVo> page, @Param("userId") String userId,
                                                                                    @Param("ew") QueryWrapper<VmScoreStudy> ew);
}
