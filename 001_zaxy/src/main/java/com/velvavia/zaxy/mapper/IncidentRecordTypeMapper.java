/*
 * Adds a paged listing of record types, a user lookup and a grade list to the inherited BaseMapper
 * operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import com.velvavia.zaxy.pojos.vo.app.record.IncidentRecordTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentRecordTypeMapper extends BaseMapper<IncidentRecordType> {

    List<IncidentRecordTypeVo> typeRecordPage(Page<IncidentRecordType> pages, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecordType> wrapper);


    String getUser(String userName, String userPhone);

    List<String> listGrade();
}
