/*
 * Stores and reads per-user notification messages, many of which point at a score record through
 * their sourceId. addMessage and addMessageByReporter build a new row whose title depends on the
 * source, then persist it. messageList and reportRecordsByMe page through a user's non-deleted
 * messages, then look up each linked score record, the rule behind it and a joined info view to
 * build display objects. messageList keeps only messages whose record belongs to the current term,
 * while reportRecordsByMe filters by reporter and break time and adds a distinct-vehicle count.
 * userMessages and updateRead work with the is_read flag.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.mapper.VmScoreRecordMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmScoreRuleMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUserMessageMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUserVehicleMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleCardMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;
import com.velvavia.zaxy.unvehicle.pojos.dto.MessageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.PageRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.ScoreRecordInFoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.VmUserMessageVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* <p>
* 公众号消息 服务实现类
* </p>
*
*/
@Service
public class VmUserMessageService extends ServiceImpl<VmUserMessageMapper, VmUserMessage>{

    @Autowired
    GlobalConfig globalConfig;
    @Autowired
    private VmScoreRecordMapper scoreRecordMapper;
    @Autowired
    private VmScoreRuleMapper scoreRuleMapper;
    /**
     * Supplies the current term that messageList uses to decide which messages are shown.
     */
    @Autowired
    private VmModeTermService vmModeTermService;

    @Autowired
    private VmUserVehicleMapper vmUserVehicleMapper;

    @Autowired
    private VmVehicleCardMapper vmVehicleCardMapper;

    /**
     * 添加消息通知
     * @param userId
     * @param source
     * @param sourceId
     * @param content
     */
    public void addMessage(String userId,String source,String sourceId,String content){
        // Only the sources "report" and "vehicle" get a title; any other source leaves the title
        // unset.
        VmUserMessage userMessage = new VmUserMessage();
        if(StrUtil.equals("report",source)){
            userMessage.setTitle("消息通知");
        }
        if(StrUtil.equals("vehicle",source)){
            userMessage.setTitle("审核通知");
        }
        userMessage.setContent(content);
        userMessage.setUserId(userId);
        userMessage.setSource(source);
        userMessage.setSourceId(sourceId);
        userMessage.setCreateTime(DateUtil.date());
        userMessage.setUpdateTime(DateUtil.date());
        // saveOrUpdate chooses between insert and update from the entity's id, which this method
        // does not set.
        this.saveOrUpdate(userMessage);
    }

    /**
     * Same as addMessage, but also stores the reporter and the violation time, the two columns
     * (reporter_id and break_time) that reportRecordsByMe filters and sorts on.
     */
    public void addMessageByReporter(String userId, String source, String sourceId, String content, String reporterId, Date breakTime) {
        VmUserMessage userMessage = new VmUserMessage();
        if (StrUtil.equals("report", source)) {
            userMessage.setTitle("消息通知");
        }
        if (StrUtil.equals("vehicle", source)) {
            userMessage.setTitle("审核通知");
        }
        userMessage.setContent(content);
        userMessage.setUserId(userId);
        userMessage.setSource(source);
        userMessage.setSourceId(sourceId);
        userMessage.setCreateTime(DateUtil.date());
        userMessage.setUpdateTime(DateUtil.date());
        userMessage.setReporterId(reporterId);
        userMessage.setBreakTime(breakTime);
        this.saveOrUpdate(userMessage);
    }


    /**
     * 公众号消息通知列表 （分页）
     * @param userId
     * @param dto
     * @return
     */
    public List<VmUserMessageVo> messageList(String userId, MessageDTO dto){
        // The page number and size come from the dto.
        Page<VmUserMessage> page = dto.pageObj();
        //获取当前学期
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();

        //查询 (通知 审核)
        QueryWrapper<VmUserMessage> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("user_id",userId)
                .eq("is_deleted", 0);

        queryWrapper.orderByDesc("create_time");
        // source may be a comma-separated list, so "report,vehicle" becomes an IN over two values;
        // when source is null or empty, every source is included.
        if(StrUtil.isNotEmpty(dto.getSource())){
            queryWrapper.in("source",Arrays.asList(dto.getSource().split(",")));
        }
        Page<VmUserMessage> selectPage = getBaseMapper().selectPage(page, queryWrapper);
        List<VmUserMessage> userMessages = selectPage.getRecords();
        if(userMessages==null)userMessages=new ArrayList<>();

        //消息通知来源关联的id, 查询
        List<String> ids = userMessages.stream().map(VmUserMessage::getSourceId).collect(Collectors.toList());
        // An empty page returns at once, which also avoids running an IN clause with no values.
        if(ids.isEmpty()){
            return new ArrayList<>();
        }
        QueryWrapper<VmScoreRecord> queryWrapper1 = new QueryWrapper();
        queryWrapper1.eq("is_deleted", 0).in("id",ids);
        List<VmScoreRecord> vmScoreRecords = scoreRecordMapper.selectList(queryWrapper1);
        // A message is only shown when its sourceId matches a non-deleted score record, so if none
        // match the result is empty.
        if(vmScoreRecords==null||vmScoreRecords.isEmpty()){
            return new ArrayList<>();
        }
        // Indexed by record id so the loop below matches each message to its record without
        // another query.
        Map<String, VmScoreRecord> scoreRecordMap = vmScoreRecords.stream().collect(Collectors.toMap(VmScoreRecord::getId, record -> record));
        List<VmUserMessageVo> vmUserMessageVos = new ArrayList<>();
        for (VmUserMessage vmUserMessage : userMessages) {
            VmScoreRecord scoreRecord = scoreRecordMap.get(vmUserMessage.getSourceId());
            //判断 是否在此学期
            if(currentTerm==null||scoreRecord==null||!currentTerm.getId().equals(scoreRecord.getTermId())){
                continue;
            }
            VmUserMessageVo userMessage = BeanUtil.toBean(vmUserMessage, VmUserMessageVo.class);
            // Only report messages get the traffic flag. It is read from the rule whose id is the
            // score record's sourceId.
            if(StrUtil.equals(vmUserMessage.getSource(),"report")){
                QueryWrapper<VmScoreRule> queryWrapper2 = new QueryWrapper<>();
                queryWrapper2.eq("id",scoreRecord.getSourceId())
                        .eq("is_deleted",0);
                VmScoreRule scoreRule = scoreRuleMapper.selectOne(queryWrapper2);
                if(scoreRule!=null){
                    userMessage.setIsTraffic(scoreRule.getIsTraffic());
                }
            }
            // The info view is loaded one message at a time by sourceId, which adds one query per
            // shown message and two for reports.
            ScoreRecordInFoVo info = scoreRecordMapper.info(vmUserMessage.getSourceId());
            // When the record has a study time, it is shown in place of the break time.
            if (StrUtil.isNotEmpty(info.getStudyTime())) {
                info.setBreakTime(info.getStudyTime());
            }
            userMessage.setScoreRecordInFo(info);
            vmUserMessageVos.add(userMessage);
        }
        return vmUserMessageVos;
    }


    /**
     * 查询消息通知 is_read:1 已读，0未读
     * @param userId
     * @param isRead
     * @return
     */
    public List<VmUserMessage> userMessages(String userId,Integer isRead){
        // isRead is compared exactly as passed (1 read, 0 unread); results are newest first and
        // not paged.
        QueryWrapper<VmUserMessage> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("user_id",userId)
                .eq("is_deleted",0)
                .eq("is_read",isRead).orderByDesc("create_time");
        return list(queryWrapper);
    }

    /**
     * 消息通知  更新已读
     * @param id
     */
    public void updateRead(String id){
        // Loads the whole row and writes it back with is_read set to 1; calling it on an already
        // read message only repeats the write.
        VmUserMessage byId = getById(id);
        byId.setIsRead(1);
        updateById(byId);
    }

    /**
     * 我发起的举报详情
     * @param bean
     * @param dto
     * @return
     */
    public Page<VmUserMessageVo> reportRecordsByMe(TokenBean bean, PageRecordDTO dto) {
        // Selects report messages where the caller is the reporter, latest violation first. Each
        // of the start and end bounds on break_time applies on its own when non-empty, so a start
        // alone gives an open-ended range.
        Page<VmUserMessage> page = dto.pageObj();
        QueryWrapper<VmUserMessage> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("source", "report");
        queryWrapper.eq("reporter_id", bean.getId());
        queryWrapper.orderByDesc("break_time");
        if (StrUtil.isNotEmpty(dto.getStartTime())) {
            queryWrapper.ge("break_time", dto.getStartTime());
        }
        if (StrUtil.isNotEmpty(dto.getEndTime())) {
            queryWrapper.le("break_time", dto.getEndTime());
        }
        Page<VmUserMessage> selectPage = getBaseMapper().selectPage(page, queryWrapper);
        // Counts the distinct vehicles the caller reported in the same window. It groups their
        // non-deleted report score records by vehicle_id, so there is one row per vehicle and the
        // list size is the count.
        QueryWrapper<VmScoreRecord> queryWrapper1 = new QueryWrapper();
        queryWrapper1.eq("is_deleted", 0);
        queryWrapper1.eq("source", "report");
        queryWrapper1.eq("report_user_id", bean.getId());
        queryWrapper1.ge(StrUtil.isNotEmpty(dto.getStartTime()), "break_time", dto.getStartTime());
        queryWrapper1.le(StrUtil.isNotEmpty(dto.getEndTime()), "break_time", dto.getEndTime());
        queryWrapper1.groupBy("vehicle_id");
        List<VmScoreRecord> vmScoreRecords = scoreRecordMapper.selectList(queryWrapper1);
        int totalVehicle = 0;
        if (!vmScoreRecords.isEmpty()) {
            totalVehicle = vmScoreRecords.size();
        }
        List<VmUserMessage> userMessages = selectPage.getRecords();
        if (userMessages == null) {
            userMessages = new ArrayList<>();
        }
        List<VmUserMessageVo> vmUserMessageVos = new ArrayList<>();
        // The count is copied into an effectively final local so the lambda below can read it.
        int finalTotalVehicle = totalVehicle;
        userMessages.forEach(vmUserMessage -> {
            VmUserMessageVo userMessage = BeanUtil.toBean(vmUserMessage, VmUserMessageVo.class);
            QueryWrapper<VmScoreRule> queryWrapper2;
            // The query above already limits rows to source "report", so this branch runs for
            // every row.
            if (StrUtil.equals(vmUserMessage.getSource(), "report")) {
                QueryWrapper<VmScoreRecord> queryWrapper3 = new QueryWrapper();
                queryWrapper3.eq("id", vmUserMessage.getSourceId());
                queryWrapper3.eq("is_deleted", 0);
                // Unlike messageList, a missing or deleted record does not drop the message here;
                // the message just has no traffic flag.
                VmScoreRecord scoreRecord = scoreRecordMapper.selectOne(queryWrapper3);
                if (scoreRecord != null) {
                    queryWrapper2 = new QueryWrapper();
                    queryWrapper2.eq("id", scoreRecord.getSourceId())
                            .eq("is_deleted", 0);
                    VmScoreRule scoreRule = scoreRuleMapper.selectOne(queryWrapper2);
                    if (scoreRule != null) {
                        userMessage.setIsTraffic(scoreRule.getIsTraffic());
                    }
                }
            }
            ScoreRecordInFoVo info = scoreRecordMapper.info(vmUserMessage.getSourceId());
            if (StrUtil.isNotEmpty(info.getStudyTime())) {
                info.setBreakTime(info.getStudyTime());
            }
            userMessage.setScoreRecordInFo(info);
            // Every item carries the same vehicle total, which covers the whole time window and
            // not just this page.
            userMessage.setTotalVehicle(finalTotalVehicle);
            vmUserMessageVos.add(userMessage);
        });
        // A new page holds the converted items. Its total is the message count from the first
        // query, not the vehicle count.
        Page<VmUserMessageVo> pageVo = new Page<>((long)dto.getPageNum(), (long)dto.getPageSize());
        pageVo.setRecords(vmUserMessageVos);
        pageVo.setTotal(selectPage.getTotal());
        return pageVo;
    }
}
