package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.vo.IllegalCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.ScoreRecordInFoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.CollegeCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.IllegalTypeVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleIllegalVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.WeekVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @title: VmScoreRecordMapper
 */
public interface VmScoreRecordMapper extends BaseMapper<VmScoreRecord> {


    /**
     * 算分记录列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<ScoreRecordVo> pageRecordVo(@Param("page") IPage<ScoreRecordVo> page, @Param("ew") QueryWrapper<VmScoreRecord> ew, @Param("base") String baseTableName);

    /**
     * 算分记录列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VmScoreRecord> pageRecord(IPage<VmScoreRecord> page, @Param("ew") QueryWrapper<VmScoreRecord> ew);

    /**
     * 算分用户列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<ScoreVo> pageScoreVo(@Param("page") IPage<ScoreVo> page, @Param("ew") QueryWrapper<VmScoreRecord> ew, @Param("baseTableName") String baseTableName);

    /**
     * 根据记录id获取记录详情
     *
     * @param id（
     *               记录id）
     * @return ScoreRecordInFoVo
     */
    ScoreRecordInFoVo info(@Param("id") String id);

    /**
     * 一键算分
     *
     * @param currentTermId
     * @return
     */
    int addScore(@Param("userId") String userId, @Param("termId") String currentTermId);

    /**
     * 近一周的违规量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<WeekVo> countInSevenDay(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 违规信息列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VehicleIllegalVo> pageIllegal(IPage<VehicleIllegalVo> page, @Param("ew") QueryWrapper<VmScoreRecord> ew);

    /**
     * 近一周的违规类型统计
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<IllegalTypeVo> countInSevenType(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 学院的违规程度
     *
     * @param startTime
     * @param endTime
     * @return
     */
    List<CollegeCountVo> collegeCountIllegal(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * 查询今日违规列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VehicleIllegalVo> pageTodayIllegal(IPage<VehicleIllegalVo> page, @Param("ew") QueryWrapper<VmScoreRecord> ew);

    /**
     * 学生算分记录
     *
     * @param userId
     * @param termId
     * @param keyword
     * @return
     */
    List<ScoreRecordListVo> recordList(@Param("userId") String userId, @Param("termId") String termId, @Param("keyword") String keyword);

    /**
     * 计算学生算分总分
     *
     * @param ew
     * @return
     */
    int sumScore(@Param("ew") QueryWrapper<VmScoreRecord> ew);

    /**
     * 首页图表统计
     *
     * @return
     */
    IllegalCountVo getIllegalCount();

    /**
     * 车辆违规统计列表
     *
     * @param ew
     * @return
     */
    List<WeekVo> getCarIllegalCount(@Param("ew") QueryWrapper<VmScoreRecord> ew);

}
