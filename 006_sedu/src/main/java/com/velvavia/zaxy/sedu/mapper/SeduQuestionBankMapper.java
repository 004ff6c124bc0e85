/*
 * Question bank access: inherited MyBatis-Plus CRUD plus one paged query that yields view objects
 * instead of entities.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;
import com.velvavia.zaxy.sedu.pojos.vo.QuestionBankVo;

import org.apache.ibatis.annotations.Param;

public interface SeduQuestionBankMapper extends BaseMapper<SeduQuestionBank> {
    /**
     * Conditions come from the wrapper, named ew as MyBatis-Plus SQL segments expect.
     */
    Page<QuestionBankVo> questionBankPage(Page<Object> page, @Param("ew") QueryWrapper<SeduQuestionBank> wrapper);
}
