/*
 * Declares user-score queries beyond the inherited MyBatis-Plus CRUD. One takes caller-built
 * conditions as ew, one takes a score id together with a table name, and one returns strings for a
 * term.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.UserScoreInFoVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @title: VmUserScoreMapper
 */
public interface VmUserScoreMapper extends BaseMapper<VmUserScore> {

    /**
     * 我的算分等级
     *
     * @param ew
     * @return
     */
    VmUserScore myInFo(@Param("ew") QueryWrapper<VmUserScore> ew);

    /**
     * 根据算分等级id或者算分等级detail获取详细信息
     *
     * @param scoreId
     * @return
     */
    UserScoreInFoVo info(@Param("scoreId") String scoreId, @Param("tableName") String tableName);

    /**
     * The term id is bound under the name currentTermId for the mapped statement.
     */
    List<String> scoreAddList(@Param("currentTermId") String currentTermId );
}
