/*
 * Scores a submitted exam, stores the result and, on a pass, notifies an HTTP address configured
 * on the exam type; it also pages stored results. saveUserExam parses the answers from JSON, loads
 * all non-deleted questions, reads the per-question score from the "manager_topic_score" system
 * config and loads the exam type, failing with an ApiException if the config or type is missing.
 * The score is summed in memory, the row is built from the user cached in Redis, and the
 * notification is sent only after the save.
 */
package com.velvavia.zaxy.sedu.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.zaxy.sedu.mapper.SeduUserExamMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;
import com.velvavia.zaxy.sedu.pojos.dao.SeduUserExam;
import com.velvavia.zaxy.sedu.pojos.dto.UserExamDTO;
import com.velvavia.zaxy.sedu.pojos.vo.ExamContentVo;
import com.velvavia.zaxy.sedu.pojos.vo.UserExamListVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SeduUserExamService  extends ServiceImpl<SeduUserExamMapper,SeduUserExam> {

    @Resource
    SeduQuestionBankService seduQuestionBankService;
    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;

    @Resource
    SeduExamTypeService seduExamTypeService;
    @Resource
    RedisDataService redisDataService;
    @Resource
    GlobalConfig globalConfig;

    public void saveUserExam(UserExamDTO dto, TokenBean token){
        List<ExamContentVo> examContent = JSON.parseArray(dto.getExamContent(), ExamContentVo.class);
        List<SeduQuestionBank> list = seduQuestionBankService.list(Wrappers.lambdaQuery(SeduQuestionBank.class)
                .eq(SeduQuestionBank::getIsDeleted, 0));
        // Keyed by question id, so each submitted answer is matched without a query per question.
        Map<Object, SeduQuestionBank> questionBankMap = CollUtil.fieldValueMap(list, "id");
        CoreConfigSystem scoreConfigSystem = coreConfigSystemMapper.selectById("manager_topic_score");
        if (scoreConfigSystem==null){
            throw new ApiException("不存在系统配置每题分数");
        }
        SeduExamType examType = seduExamTypeService.getById(dto.getTypeId());
        if (examType ==null){
            throw  new ApiException("不存在考试类型");
        }
        int userScore = 0;
        for (ExamContentVo vo : examContent) {
            SeduQuestionBank seduQuestionBank = questionBankMap.get(vo.getId());
            // Answers to unknown or deleted questions add nothing to the score.
            if (seduQuestionBank == null){
                continue;
            }
            // an answer scores only when it holds exactly the characters of the correct one
            ArrayList<String> answerList = CollUtil.newArrayList(seduQuestionBank.getAnswer().split(""));
            ArrayList<String> userAnswerList = CollUtil.newArrayList(StrUtil.nullToEmpty(vo.getUserAnswer()).split(""));
            // split("") turns "AB" into [A, B]. A user answer "BA" has the same size and contains
            // every correct letter, so it scores; "A" against "AB" fails the size check.
            List<String> notExistList = answerList.stream().filter(item -> !userAnswerList.contains(item)).collect(Collectors.toList());
            if (seduQuestionBank!=null && answerList.size() ==userAnswerList.size() && notExistList.size()<1){
                // The config value is parsed once for every correct answer; a non-numeric value
                // throws here, before anything is saved.
                userScore += Integer.parseInt(scoreConfigSystem.getConfigVal());
            }
        }
        RedisUser user = redisDataService.getUser(token.getId());
        // id is excluded so save inserts a new row with a fresh key instead of reusing the cached
        // user's id.
        SeduUserExam userExam = BeanUtil.copyProperties(user, SeduUserExam.class, "id");
        userExam.setExamContent(dto.getExamContent());
        userExam.setScore(userScore);
        userExam.setAllCount(examType.getAllScore());
        userExam.setPassScore(examType.getPassScore());
        // Pass means the score is at least the pass mark; three correct answers at 10 points
        // against a pass score of 30 give pass = 1.
        userExam.setPass(userScore >= examType.getPassScore() ? 1 : 0);
        userExam.setUserId(token.getId());
        userExam.setTypeId(dto.getTypeId());
        this.save(userExam);
        // The payload sends the exam type's addScore, not the user's exam score.
        if (userExam.getPass() ==1 && StrUtil.isNotBlank(examType.getPushAddress())){
            JSONObject json = new JSONObject();
            json.put("typeName",examType.getName());
            json.put("userName",token.getExtra());
            json.put("userId",token.getId());
            json.put("score",examType.getAddScore());
            OkHttpUtil.post(examType.getPushAddress(), json);
        }
    }


    /**
     * typeId and userId filters are added only when non-empty, results are newest first, and the
     * DTO's keyword is matched against sue.name and sue.no.
     */
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<UserExamListVo> userExamPage(PageDTO dto,String userId,String typeId){
        QueryWrapper<SeduUserExam> queryWrapper = new QueryWrapper<>();
         queryWrapper.eq("sue.is_deleted",0)
                 .eq(StrUtil.isNotEmpty(typeId),"sue.type_id",typeId)
                 .eq(StrUtil.isNotEmpty(userId),"sue.user_id",userId);
        queryWrapper.orderByDesc("sue.create_time");
        dto.likeColumns(queryWrapper, "sue.name","sue.no");
        return this.getBaseMapper().userExamPage(dto.pageObj(),queryWrapper);
    }

}
