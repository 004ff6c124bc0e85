/*
 * Reads the judging of incident records, either by a single id or through a record QueryWrapper,
 * on top of BaseMapper operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordJudge;
import com.velvavia.zaxy.pojos.vo.app.record.CurrentJudgeVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordJudgeInfoVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 警情研判表 Mapper 接口
 * </p>
 *
 */
public interface IncidentRecordJudgeMapper extends BaseMapper<IncidentRecordJudge> {


    /**
     * Looks up by one id bound as id, whereas recordJudgeInfoWrapper returns the same view type
     * filtered by a wrapper.
     */
    List<RecordJudgeInfoVo> recordJudgeInfo(@Param("id") String id);

    /**
     * Returns a single CurrentJudgeVo, so MyBatis throws if the statement yields more than one row
     * and returns null when it yields none.
     */
    CurrentJudgeVo currentJudge(@Param("id")String id);

    List<RecordJudgeInfoVo> recordJudgeInfoWrapper(@Param(Constants.WRAPPER)QueryWrapper<IncidentRecord> wrapper);
}
