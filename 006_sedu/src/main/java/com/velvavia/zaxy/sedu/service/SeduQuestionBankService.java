/*
 * Manages the question bank. It pages non-deleted questions through a custom mapper query, saves
 * questions while marking multi-answer ones, soft-deletes them, and draws a random question set
 * for an exam. The exam draw reads the exam type through SeduExamTypeService, whose count field
 * sets how many questions are drawn.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.mapper.SeduQuestionBankMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;
import com.velvavia.zaxy.sedu.pojos.dto.TopicDTO;
import com.velvavia.zaxy.sedu.pojos.vo.QuestionBankVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SeduQuestionBankService extends ServiceImpl<SeduQuestionBankMapper, SeduQuestionBank> {

    @Resource
    SeduExamTypeService seduExamTypeService;

    public Page<QuestionBankVo> questionBankPage(PageDTO pageDTO, String type) {
        QueryWrapper<SeduQuestionBank> wrapper = new QueryWrapper<>();
        // The column names carry the prefix "sqb." because the mapper's paging query aliases the
        // question table that way; an empty type leaves the type filter out.
        wrapper
                .eq("sqb.is_deleted", 0)
                .eq(StrUtil.isNotEmpty(type), "sqb.type", type);
        return this.getBaseMapper().questionBankPage(pageDTO.pageObj(), wrapper);
    }

    public void del(String id) {
        this.update(
                Wrappers.lambdaUpdate(SeduQuestionBank.class)
                        .eq(DaoBase::getId, id)
                        .set(DaoBase::getIsDeleted, 1)
        );
    }

    public void edit(TopicDTO topicDTO) {
        SeduQuestionBank seduQuestionBank = BeanUtil.copyProperties(topicDTO, SeduQuestionBank.class);
        // Answers are comma-separated. With "A,C" the split has two parts, so answerType is set to
        // 1; with a single part the answerType copied from the DTO stays as it is.
        List<String> split = StrUtil.split(topicDTO.getAnswer(), ",");
        if (split.size() > 1) {
            seduQuestionBank.setAnswerType(1);
        }
        this.saveOrUpdate(seduQuestionBank);
    }

    public List<SeduQuestionBank> examList(String typeId) {
        // The type must exist because its count sets how many questions are drawn.
        SeduExamType byId = seduExamTypeService.getById(typeId);
        if (byId == null) {
            throw new ApiException("不存在该类型");
        }
        // A question matches if its typeId equals typeId, is empty or is null, so untyped
        // questions can appear in any exam type. The order and limit are appended as raw SQL,
        // drawing count questions in random order.
        return this.list(
                Wrappers.lambdaQuery(SeduQuestionBank.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .and(
                                w -> w.in(SeduQuestionBank::getTypeId, typeId, "")
                                        .or()
                                        .isNull(SeduQuestionBank::getTypeId)
                        )
                        .last(StrUtil.format("order by RAND() limit {}", byId.getCount()))
        );
    }
}
