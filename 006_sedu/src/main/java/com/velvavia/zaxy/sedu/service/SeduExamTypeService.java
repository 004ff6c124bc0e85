/*
 * Saves and soft-deletes exam types. When saving, the number of questions an exam draws is derived
 * from the type's total score and the per-question score in the system config row
 * "manager_topic_score". That row must exist before any save.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.zaxy.sedu.mapper.SeduExamTypeMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dto.ExamTypeDTO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SeduExamTypeService extends ServiceImpl<SeduExamTypeMapper, SeduExamType> {

    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;

    public void edit(ExamTypeDTO examTypeDTO) {
        CoreConfigSystem managerTopicScore = coreConfigSystemMapper.selectById("manager_topic_score");
        if (managerTopicScore == null) {
            throw new ApiException("当前系统配置没有配置每题分数");
        }
        SeduExamType seduExamType = BeanUtil.copyProperties(examTypeDTO, SeduExamType.class);
        // Example: allScore 100 and a config value of "2" give count 50, and 95 gives 47, since
        // the division drops the remainder.
        seduExamType.setCount(Integer.divideUnsigned(examTypeDTO.getAllScore(), Integer.parseInt(managerTopicScore.getConfigVal())));
        this.saveOrUpdate(seduExamType);
    }

    /**
     * Soft delete: only isDeleted is set to 1.
     */
    public void del(String id) {
        this.update(
                Wrappers.lambdaUpdate(SeduExamType.class)
                        .eq(DaoBase::getId, id)
                        .set(DaoBase::getIsDeleted, 1)
        );
    }
}
