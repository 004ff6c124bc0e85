/*
 * Keeps each user's score per term and the recalculations on it. getUserScore finds the user's row
 * for a term or inserts one that starts at the term's default score, and info builds a summary
 * with a display title from that row. delScoreRecord soft-deletes one score record, returns its
 * points to the owner's score for that term and soft-deletes the linked message, all in one
 * transaction. rescore and rescoreAll rebuild scores as the term default plus the sum of
 * still-open score records, for the current term or for every non-deleted term.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmUserScoreMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dto.KeyDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.UserScoreInFoVo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VmUserScoreService extends ServiceImpl<VmUserScoreMapper, VmUserScore> {
    /**
     * Injected lazily, so Spring places a proxy here that resolves the real bean on first use.
     */
    @Autowired
    @Lazy
    VmScoreRecordService vmScoreRecordService;
    @Resource
    VmUserMessageService vmUserMessageService;
    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;

    @Resource
    VmModeTermService vmModeTermService;
    
    /**
     * Ensures a score row exists for the current term so the mapper's info query always gets an
     * id; the database name from unVehicleDataBaseBean is passed along to that query.
     */
    public UserScoreInFoVo info(String userId){
        VmModeTerm vmModeTerm = SpringUtil.getBean(VmModeTermService.class).getCurrentTerm();
        VmUserScore vmUserScore = getUserScore(userId,vmModeTerm);
        UserScoreInFoVo info = getBaseMapper().info(vmUserScore.getId(), unVehicleDataBaseBean.getName());
        if(info.getScore()==0){

            info.setTitle("当前记分为0，无需学习减分。");
        }else{
            // For example, a score of 6, a null study score and a maximum of 4 give
            // "当前记分为6，已通过学习减分0，本周期最多可减分4".
            info.setTitle("当前记分为" + info.getScore() + "，已通过学习减分" + (info.getStudyScore()==null?"0":info.getStudyScore()) + "，本周期最多可减分" + info.getMaxReduceScore() );
        }
        return info;
    }

    /**
     * Get-or-create: it returns the first non-deleted row for the user and term, or inserts and
     * returns a new row holding the term's starting score, so it does not return null.
     */
    public VmUserScore getUserScore(String userId,VmModeTerm vmModeTerm){
        VmUserScore userScore = this.getOne(new QueryWrapper<VmUserScore>()
                .eq("is_deleted", 0)
                .eq("term_id", vmModeTerm.getId())
                .eq("user_id", userId)
                .last("limit 1"));
        if(userScore==null){
            userScore = new VmUserScore();
            userScore.setScore(vmModeTerm.getScore());
            userScore.setUserId(userId);
            userScore.setTermId(vmModeTerm.getId());
            this.save(userScore);
        }
        return userScore;
    }

    /**
     * Any exception rolls back the record, score and message changes together.
     */
    @Transactional(rollbackFor = Exception.class)
    public void delScoreRecord(IdDTO dto) {
        VmScoreRecord vmScoreRecord = vmScoreRecordService.getById(dto.getId());
        // A missing record stops the call with this error before anything is changed.
        Validator.validateNotEmpty(vmScoreRecord, "查询不到此扣分记录");
        //更新扣分记录
        vmScoreRecord.setIsDeleted(1);
        // The update only matches while is_deleted is still 0, so deleting the same record a
        // second time updates no rows and throws here instead of adding the points back twice.
        if (!vmScoreRecordService.update(vmScoreRecord, new LambdaUpdateWrapper<VmScoreRecord>()
                .eq(VmScoreRecord::getId, vmScoreRecord.getId())
                .eq(DaoBase::getIsDeleted, 0))) {
            throw new ApiException("此扣分记录已删除");
        }
        VmUserScore one = this.getOne(new LambdaQueryWrapper<VmUserScore>()
                .eq(VmUserScore::getUserId, vmScoreRecord.getUserId())
                .eq(VmUserScore::getTermId, vmScoreRecord.getTermId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"));
        // Throwing here also rolls back the record deletion above.
        if (ObjectUtil.isEmpty(one)) {
            throw new ApiException("查询不到此人在此期次的分数");
        }
        // Gives the deleted record's points back to the user's score for that record's term. For
        // example, a score of 9 and a record score of -3 give 12.
        one.setScore(one.getScore() + Math.abs(vmScoreRecord.getScore()));
        //更新用户分数
        this.updateById(one);

        // The message is matched by sourceId equal to the record id. Only the first match is
        // soft-deleted, and finding none is not an error.
        VmUserMessage vmUserMessage = vmUserMessageService.getOne(new LambdaQueryWrapper<VmUserMessage>()
                .eq(VmUserMessage::getSourceId, vmScoreRecord.getId())
                .last("limit 1"));

        if (ObjectUtil.isNotEmpty(vmUserMessage)) {
            vmUserMessage.setIsDeleted(1);
            vmUserMessageService.updateById(vmUserMessage);
        }
    }
    /**
     * 根据当前学期，重置学分
     * */
    public void rescore(KeyDTO dto){
        // Only records that are non-deleted, belong to the current term, have a user, and have a
        // null reStatus or one other than succeed, ignore or revoke are counted. Users with no
        // such record keep their score unchanged.
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
        List<VmScoreRecord> records = vmScoreRecordService.list(new LambdaUpdateWrapper<VmScoreRecord>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VmScoreRecord::getTermId, currentTerm.getId())
                .and(e->e.isNull(VmScoreRecord::getReStatus).or()
                        .notIn(VmScoreRecord::getReStatus, "succeed", "ignore", "revoke"))
                .isNotNull(VmScoreRecord::getUserId)
        );

        // Grouped by user so that each user's score is rewritten once.
        Map<String, List<VmScoreRecord>> map = records.stream().collect(Collectors.groupingBy(VmScoreRecord::getUserId));
        // The previous score is kept in beforeScore before the rebuild. Record scores are added as
        // stored: a term default of 12 with open records of -3 and -2 gives 12 + (-5) = 7.
        map.forEach((userId, recordList) -> {
            // 根据用户id和学期id获取用户分数
            VmUserScore userScore = getOne(new LambdaQueryWrapper<VmUserScore>()
                    .eq(VmUserScore::getUserId, userId)
                    .eq(VmUserScore::getTermId, currentTerm.getId())
                    .eq(DaoBase::getIsDeleted, 0)
                    .last("limit 1")
            );
            // 如果用户分数不存在，则创建一个新的分数
            if (userScore == null) {
                // A new row is inserted first and then overwritten by the updateById below.
                userScore = new VmUserScore();
                userScore.setUserId(userId);
                userScore.setTermId(currentTerm.getId());
                userScore.setScore(currentTerm.getScore());
                save(userScore);
            }
            //重置之前的分数
            userScore.setBeforeScore(userScore.getScore());
            //记录重置时间
            userScore.setRescoreTime(DateUtil.date());
            //重置分数
            userScore.setScore(currentTerm.getScore());
            // 计算出此用户未完成罚没的扣分记录之和
            int sum = recordList.stream().mapToInt(VmScoreRecord::getScore).sum();
            //向此用户分数加上该用户所有未做罚没的扣分
            userScore.setScore(userScore.getScore() + sum);
            // 更新用户分数
            updateById(userScore);
        });
    }
    /**
     * 根据学期，重置学分
     * */
    public void rescoreAll(KeyDTO dto){
        // Runs the same rebuild as rescore for each non-deleted term, using that term's own
        // default score.
        List<VmModeTerm> termList = vmModeTermService.list(new LambdaQueryWrapper<VmModeTerm>()
                .eq(DaoBase::getIsDeleted, 0));

        for (VmModeTerm currentTerm : termList) {
        List<VmScoreRecord> records = vmScoreRecordService.list(new LambdaUpdateWrapper<VmScoreRecord>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VmScoreRecord::getTermId, currentTerm.getId())
                .and(e->e.isNull(VmScoreRecord::getReStatus).or()
                        .notIn(VmScoreRecord::getReStatus, "succeed", "ignore", "revoke"))
                .isNotNull(VmScoreRecord::getUserId)
        );

        // Users are grouped within each term, so a user with records in several terms gets one
        // update per term.
        Map<String, List<VmScoreRecord>> map = records.stream().collect(Collectors.groupingBy(VmScoreRecord::getUserId));
        map.forEach((userId, recordList) -> {
            // 根据用户id和学期id获取用户分数
            VmUserScore userScore = getOne(new LambdaQueryWrapper<VmUserScore>()
                    .eq(VmUserScore::getUserId, userId)
                    .eq(VmUserScore::getTermId, currentTerm.getId())
                    .eq(DaoBase::getIsDeleted, 0)
                    .last("limit 1")
            );
            // 如果用户分数不存在，则创建一个新的分数
            if (userScore == null) {
                userScore = new VmUserScore();
                userScore.setUserId(userId);
                userScore.setTermId(currentTerm.getId());
                userScore.setScore(currentTerm.getScore());
                save(userScore);
            }
            //重置之前的分数
            userScore.setBeforeScore(userScore.getScore());
            //记录重置时间
            userScore.setRescoreTime(DateUtil.date());
            //重置分数
            userScore.setScore(currentTerm.getScore());
            // 计算出此用户未完成罚没的扣分记录之和
            int sum = recordList.stream().mapToInt(VmScoreRecord::getScore).sum();
            //向此用户分数加上该用户所有未做罚没的扣分
            userScore.setScore(userScore.getScore() + sum);
            // 更新用户分数
            updateById(userScore);
        });
        }
    }
}
