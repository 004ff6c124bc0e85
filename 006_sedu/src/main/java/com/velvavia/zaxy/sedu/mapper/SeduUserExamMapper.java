/*
 * Access to user exam records: inherited CRUD plus one paged listing query returning view objects.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.sedu.pojos.dao.SeduUserExam;
import com.velvavia.zaxy.sedu.pojos.vo.UserExamListVo;

import org.apache.ibatis.annotations.Param;

public interface SeduUserExamMapper extends BaseMapper<SeduUserExam> {
    /**
     * The plain QueryWrapper, bound as ew, can carry both conditions and ordering into the mapped
     * SQL.
     */
    Page<UserExamListVo> userExamPage(Page<Object> page, @Param("ew") QueryWrapper<SeduUserExam> wrapper);
}
