/*
 * Reads the users assigned to record types, adding one unpaged list to the inherited BaseMapper
 * operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.pojos.dao.IncidentRecordTypeUser;
import com.velvavia.zaxy.pojos.vo.manager.record.TypeUserListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentRecordTypeUserMapper extends BaseMapper<IncidentRecordTypeUser> {

    /**
     * Filter conditions come only from the wrapper bound under Constants.WRAPPER, and the results
     * come back as TypeUserListVo with no paging.
     */
    List<TypeUserListVo> selList(@Param(Constants.WRAPPER)QueryWrapper<IncidentRecordTypeUser> wrapper);
}
