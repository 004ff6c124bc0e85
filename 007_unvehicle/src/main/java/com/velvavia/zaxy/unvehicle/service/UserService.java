/*
 * Builds the home-page summary for one user. The user comes from the Redis cache; on a miss it is
 * read from the organization tables, copied into a RedisUser and cached. The view is then filled
 * with a department fallback, a count of vehicles in two statuses, the current term's score, the
 * user's deducted points and status, a flag from userMessages, and counts of reported deductions
 * and traffic-rule deductions in the current term. Without a current term it throws ApiException.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.PageVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.IdNoDepartmentVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.IndexUserInfoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.PageVehicleVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService {

    @Resource
    VmModeTermService vmModeTermService;

    @Resource
    RedisDataService redisDataService;
    @Resource
    VmUserVehicleService vmUserVehicleService;
    @Resource
    VmUserMessageService vmUserMessageService;
    @Autowired
    private VmScoreRecordService vmScoreRecordService;
    @Resource
    private VmScoreRuleService scoreRuleService;

    public IndexUserInfoVo userInfo(String userId) {
        RedisUser redisUser = redisDataService.getUser(userId);
        // A cached entry without an id also counts as a miss; a user unknown to the organization
        // tables fails with code 112.
        if (redisUser == null || StrUtil.isEmpty(redisUser.getId())) {
            // 从主系统查询出来并复制到redis中
            OgUser ogUser = vmUserVehicleService.getBaseMapper().getOrganUser(userId);
            if (ogUser == null) {
                throw new ApiException(112, "不存在该用户");
            }
            redisUser = new RedisUser();
            // Null organization fields leave the new RedisUser's values untouched, and the copied
            // user is written back to the cache before use.
            BeanUtil.copyProperties(ogUser, redisUser, CopyOptions.create().setIgnoreNullValue(true));
            redisDataService.saveUser(redisUser);
        }
        IndexUserInfoVo indexUserInfoVo = BeanUtil.copyProperties(redisUser, IndexUserInfoVo.class);
        // departmentNo 为空时旁路查询补全部门信息
        if (StrUtil.isEmpty(redisUser.getDepartmentNo()) && StrUtil.isNotEmpty(redisUser.getNo())) {
            IdNoDepartmentVO idNoDepartmentVO = vmUserVehicleService.getBaseMapper().getOrganUserDepartment(userId);
            if (idNoDepartmentVO != null && idNoDepartmentVO.getDepartmentNo() != null) {
                indexUserInfoVo.setDepartmentNo(idNoDepartmentVO.getDepartmentNo());
                indexUserInfoVo.setDepartmentName(idNoDepartmentVO.getDepartmentName());
            }
        }
        // 统计车辆数量
        PageVehicleDTO dto = new PageVehicleDTO();
        dto.setUserId(userId);
        Page<PageVehicleVo> pageList = vmUserVehicleService.pageList(dto);
        int num = 0;
        // Only records of the page returned by pageList are counted; two vehicles in "finish" or
        // "wait-draw" plus one in another status give 2.
        if (pageList != null && !pageList.getRecords().isEmpty()) {
            for (PageVehicleVo record : pageList.getRecords()) {
                if (CharSequenceUtil.equals(record.getStatus(), "finish") ||
                        CharSequenceUtil.equals(record.getStatus(), "wait-draw")
                ) {
                    num = num + 1;
                }
            }
        }
        indexUserInfoVo.setVehicleNum(num);

        // 查询当前周期总分
        VmModeTerm vmModeTerm = vmModeTermService.getCurrentTerm();
        if (ObjectUtil.isEmpty(vmModeTerm)) {
            throw new ApiException("当前周期不存在，请前往后台设置当前周期");
        }
        indexUserInfoVo.setTermScore(vmModeTerm.getScore());
        // score is the term score minus the user score: a term score of 12 and a user score of 9
        // give 3 with status "正常"; a user score of 0 or below gives "异常".
        VmUserScore vmUserScore = SpringUtil.getBean(VmUserScoreService.class).getUserScore(userId, vmModeTerm);
        indexUserInfoVo.setScore(vmModeTerm.getScore() - vmUserScore.getScore());
        indexUserInfoVo.setScoreStatus("正常");
        if (vmUserScore.getScore() <= 0) {
            indexUserInfoVo.setScoreStatus("异常");
        }

        // 查询通知
        List<VmUserMessage> vmUserMessages = vmUserMessageService.userMessages(userId, 0);
        // isRead is 1 when userMessages(userId, 0) returns anything, otherwise 0.
        indexUserInfoVo.setIsRead(vmUserMessages.size() > 0 ? 1 : 0);

        // 本周期扣分次数、扣的总分
        List<VmScoreRecord> records = vmScoreRecordService.list(new QueryWrapper<VmScoreRecord>()
                .eq("user_id", userId)
                .eq("is_deleted", 0)
                .eq("term_id",vmModeTerm.getId())
                .eq("source","report")
                .eq("record_type",0)
        );
        // breakCount counts undeleted current-term records with source "report" and record_type 0.
        indexUserInfoVo.setBreakCount(records==null?0:records.size());
        // breakSumScore uses the same difference as score, not a sum over the records just loaded.
        indexUserInfoVo.setBreakSumScore(vmModeTerm.getScore() - vmUserScore.getScore());
        List<VmScoreRule> trafficRuleList = scoreRuleService.list(new QueryWrapper<VmScoreRule>()
                .eq("is_traffic",1)
                .eq("is_deleted", 0));
        // Traffic rules are those with is_traffic = 1; with none, the count is 0 and the in
        // condition is never built.
        if (trafficRuleList != null && !trafficRuleList.isEmpty()){
            // flatMap over a one-element stream maps each rule to its id.
            List<String> ruleIdList = trafficRuleList.stream().flatMap(trafficRule -> {
                return Stream.of(trafficRule.getId());
            })
                    .collect(Collectors.toList());

            // Unlike breakCount, this count has no record_type condition, so any undeleted
            // reported record in the current term whose source_id is a traffic rule id is counted.
            long count = vmScoreRecordService.count(new QueryWrapper<VmScoreRecord>()
                    .eq("user_id",userId)
                    .eq("is_deleted", 0)
                    .eq("source","report")
                    .eq("term_id",vmModeTerm.getId())
                    .in("source_id",ruleIdList));
            indexUserInfoVo.setTrafficBreakCount((int) count);
        }else {
            indexUserInfoVo.setTrafficBreakCount(0);
        }

        return indexUserInfoVo;
    }

}
