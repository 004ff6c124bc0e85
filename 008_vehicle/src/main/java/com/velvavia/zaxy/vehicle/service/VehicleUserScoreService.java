/*
 * Keeps each user's score for each rule term and pages through scores joined with user and term
 * data. getCurrentUserScore creates a user's score row the first time it is asked for, seeded from
 * the term's score. pageScoreList assembles filters on the aliases vu, vus and vrt, which the
 * mapper's pageScoreList query must define.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserScoreMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.pojos.dto.PageRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.ScoreVo;

import org.springframework.stereotype.Service;

@Service
public class VehicleUserScoreService extends ServiceImpl<VehicleUserScoreMapper, VehicleUserScore> {


    /**
     * Get-or-create: an existing live row for this term and user is returned as stored; otherwise
     * a new row starts at the term's score with count 1 and is saved before being returned.
     */
    public VehicleUserScore getCurrentUserScore(VehicleRuleTerm vehicleRuleTerm, String userId) {
        // Appending limit 1 keeps getOne from failing when more than one live row exists for the
        // same term and user.
        VehicleUserScore vehicleUserScore = getOne(Wrappers.lambdaQuery(VehicleUserScore.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleUserScore::getTermId, vehicleRuleTerm.getId())
                .eq(VehicleUserScore::getUserId, userId)
                .last("limit 1")
        );
        if (vehicleUserScore == null) {
            vehicleUserScore = new VehicleUserScore();
            vehicleUserScore.setScore(vehicleRuleTerm.getScore());
            vehicleUserScore.setTermId(vehicleRuleTerm.getId());
            vehicleUserScore.setUserId(userId);
            vehicleUserScore.setCount(1);
            this.save(vehicleUserScore);
        }
        return vehicleUserScore;
    }

    public Page<ScoreVo> pageScoreList(PageRecordDTO dto) {
        QueryWrapper<VehicleUserScore> queryWrapper = new QueryWrapper<>();
        // Soft-deleted rows are excluded from each of the three joined tables.
        queryWrapper.eq("vu.is_deleted", 0);
        queryWrapper.eq("vus.is_deleted", 0);
        queryWrapper.eq("vrt.is_deleted", 0);
        if (StrUtil.isNotEmpty(dto.getRoleId())) {
            queryWrapper.eq("vu.role_id", dto.getRoleId());
        }
        if (StrUtil.isNotEmpty(dto.getDepartmentNo())) {
            queryWrapper.eq("vu.department_no", dto.getDepartmentNo());
        }

        // The boolean flag adds the term filter only when a term id is given.
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getTermId()), "vrt.id", dto.getTermId());

        queryWrapper.orderByDesc("vu.create_time", "vu.id");
        // Grouping by user and term yields one row per user per term.
        queryWrapper.groupBy("vus.user_id", "vus.term_id");
        // The DTO's likeColumns is given the user name and phone columns for its search condition.
        dto.likeColumns(queryWrapper, "vu.name", "vu.phone");
        return baseMapper.pageScoreList(dto.pageObj(), queryWrapper);
    }
}
