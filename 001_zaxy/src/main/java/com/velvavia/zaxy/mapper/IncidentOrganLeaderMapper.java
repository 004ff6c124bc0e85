/*
 * Keeps unit-leader rows through BaseMapper and adds queries over user roles. They read a user's
 * role entries, remove or add entries for a list of type ids, and list roles, with the reads
 * filtered by a record QueryWrapper.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.pojos.dao.IncidentOrganLeader;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.vo.manager.RoleListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 单位领导表 Mapper 接口
 * </p>
 *
 */
public interface IncidentOrganLeaderMapper extends BaseMapper<IncidentOrganLeader> {

    List<String> selUserRole(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    /**
     * Takes the same typeIds list and userId as saveUserRole, and both methods are void, so
     * neither reports how many rows it changed.
     */
    void delUserRole(@Param("typeIds") List<String> typeIds,@Param("userId") String userId);

    void saveUserRole(@Param("typeIds") List<String> typeIds,@Param("userId")  String userId,@Param("userName") String userName);

    List<RoleListVo> roleList(@Param(Constants.WRAPPER)  QueryWrapper<IncidentRecord> wrapper);
}
