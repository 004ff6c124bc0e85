/*
 * Provides CRUD for guard attendance rows, plus a paged work listing that returns WorkPageVo rows.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VpSentryRecord;
import com.velvavia.zaxy.pojos.vo.WorkPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 保安考勤记录 Mapper 接口
 * </p>
 *
 */
public interface VpSentryRecordMapper extends BaseMapper<VpSentryRecord> {

    Page<WorkPageVo> workPage(Page<Object> page, @Param(Constants.WRAPPER) QueryWrapper<VpSentryRecord> qw);
}
