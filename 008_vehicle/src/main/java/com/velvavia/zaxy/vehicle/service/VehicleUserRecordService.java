/*
 * Keeps per-user score records for each rule term and keeps the matching VehicleUserScore row in
 * step with them. Most read methods send a QueryWrapper on the "vur" alias to the mapper's
 * userScorePage join. Violations ("break") go through addRecord, which uses a 90-day lookback and
 * a config switch to decide whether to deduct. When the score hits zero, addRecord raises the
 * user's zero-count and tags every vehicle. Study points ("study") go through appAddRecord and
 * addScoreRecord, capped both per term and by the term total. examineRecord returns a deduction
 * when a reconsideration succeeds, importRecord sends each Excel row through addRecord, and repeat
 * finds or soft-deletes duplicate score rows.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserRecordMapper;
import com.velvavia.zaxy.vehicle.pojos.ApiMsg;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleForm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserRecord;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.LearningScoreDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ScoreRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleUserFormFetchDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleUserRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportRecordDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.recordPageDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.CarNumOcrVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zaxy.vehicle.utils.AliyunOcrUtil;
import com.velvavia.zaxy.vehicle.utils.MessageSendUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * (VehicleUserRecord)表服务实现类
 *
 */
@Service
public class VehicleUserRecordService extends ServiceImpl<VehicleUserRecordMapper, VehicleUserRecord> {

    @Resource
    VehicleRuleTermService vehicleRuleTermService;
    @Resource
    VehicleUserScoreService vehicleUserScoreService;
    @Resource
    VehicleFlowService vehicleFlowService;
    @Resource
    VehicleUserMessageService vehicleUserMessageService;
    @Resource
    @Lazy
    VehicleUserService vehicleUserService;
    @Resource
    RedisDataService redisDataService;
    @Resource
    VehicleTagService vehicleTagService;
    @Resource
    GlobalConfig globalConfig;
    @Resource
    CoreLogService coreLogService;
    @Resource
    VehicleRuleItemService vehicleRuleItemService;
    @Resource
    VehicleTagRxService vehicleTagRxService;
    @Autowired
    AliyunOcrUtil aliyunOcrUtil;

    @Autowired
    CoreConfigService coreConfigService;


    /**
     * 用户安全到分记录详情
     */
    public UserScoreDetailVo userScoreRecordInfo(String userId, PageDTO dto) {
        // The detail view is built from the current term: today's date, the day after the term's
        // end as the next-term start, the term's full score, and the user's current score.
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();

        UserScoreDetailVo userScoreDetailVo = new UserScoreDetailVo();
        userScoreDetailVo.setCurrentTime(DateUtil.today());//当前时间
        // One day is added to the term's end time, so the next term is shown as starting the day
        // after this one closes, formatted as a date only.
        userScoreDetailVo.setNextTerm(DateUtil.format(DateUtil.offsetDay(currentTerm.getEndTime(), 1), "yyyy-MM-dd"));//下一周期
        userScoreDetailVo.setAllCount(currentTerm.getScore());//总分数
        VehicleUserScore currentUserScore = vehicleUserScoreService.getCurrentUserScore(currentTerm, userId);
        userScoreDetailVo.setCurrentScore(currentUserScore.getScore());//当前分数

        return userScoreDetailVo;
    }


    /**
     * 用户安全到分记录
     */
    public Page<UserScoreVo> userScoreRecord(String userId, PageDTO dto) {

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();

        // Lists every non-deleted record of the user in the current term, both violations and
        // study points, newest first.
        return this.getBaseMapper().userScorePage(dto.pageObj(),
                new QueryWrapper<VehicleUserRecord>()
                        .eq("vur.is_deleted", 0)
                        .eq("vur.user_id", userId)
                        .eq("vur.term_id", currentTerm.getId())
                        .orderByDesc("vur.create_time"));
    }

    /**
     * 我的报备(记录)
     */
    public Page<UserScoreVo> breakRecordsByMe(TokenBean bean, recordPageDTO dto) {

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        // Unlike breakVehicleByMe, this filter has no term condition, so violations this reporter
        // entered in any term are listed, latest violation first.
        QueryWrapper<VehicleUserRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("vur.is_deleted", 0);
        wrapper.eq("vur.report_user_id", bean.getId());
        wrapper.eq("vur.source", "break");
        // The boolean first argument adds a bound only when its string is non-empty, so either end
        // of the break-time range may be left open.
        wrapper.ge(StrUtil.isNotEmpty(dto.getStartTime()), "vur.break_time", dto.getStartTime());
        wrapper.le(StrUtil.isNotEmpty(dto.getEndTime()), "vur.break_time", dto.getEndTime());
        wrapper.orderByDesc("vur.break_time");
        return this.getBaseMapper().userScorePage(dto.pageObj(), wrapper);
    }

    /**
     * 我的报备(车辆)
     */
    public Page<UserScoreVo> breakVehicleByMe(TokenBean bean, recordPageDTO dto) {

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        // Same filter as breakRecordsByMe, but limited to the current term and grouped by vehicle,
        // so each vehicle the reporter entered shows up as one row.
        QueryWrapper<VehicleUserRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("vur.is_deleted", 0);
        wrapper.eq("vur.report_user_id", bean.getId());
        wrapper.eq("vur.term_id", currentTerm.getId());
        wrapper.eq("vur.source", "break");
        wrapper.ge(StrUtil.isNotEmpty(dto.getStartTime()), "vur.break_time", dto.getStartTime());
        wrapper.le(StrUtil.isNotEmpty(dto.getEndTime()), "vur.break_time", dto.getEndTime());
        wrapper.groupBy("vur.vehicle_id");
        return this.getBaseMapper().userScorePage(dto.pageObj(), wrapper);
    }


    /**
     * 用户安全到分记录当天
     */
    public List<UserScoreVo> userScoreRecordToday(String userId) {

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        // Midnight minus one second, i.e. 23:59:59 of the previous day, so the ge condition also
        // takes a violation stamped exactly at midnight.
        LocalDateTime todayStart = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0).minusSeconds(1);
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageNum(1L);
        // A negative size is set so that the mapper call returns every matching row in one page
        // rather than a fixed slice, as long as pageObj carries it into the MyBatis-Plus Page.
        pageDTO.setPageSize(-1L);
        Page<UserScoreVo> userRecords = this.getBaseMapper().userScorePage(pageDTO.pageObj(),
                new QueryWrapper<VehicleUserRecord>()
                        .eq("vur.is_deleted", 0)
                        .eq("vur.user_id", userId)
                        .eq("vur.term_id", currentTerm.getId())
                        .eq("vur.source","break")
                        .ge("vur.break_time", todayStart)
                        .orderByDesc("vur.create_time"));

        return userRecords.getRecords();
    }

    /**
     * 车辆当天违章记录
     */
    public List<UserScoreVo> carRecordToday(String vehicleId) {

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        // Same today window and unpaged fetch as userScoreRecordToday, keyed by vehicle instead of
        // user.
        LocalDateTime todayStart = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0).minusSeconds(1);
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageNum(1L);
        pageDTO.setPageSize(-1L);
        Page<UserScoreVo> userRecords = this.getBaseMapper().userScorePage(pageDTO.pageObj(),
                new QueryWrapper<VehicleUserRecord>()
                        .eq("vur.is_deleted", 0)
                        .eq("vur.vehicle_id", vehicleId)
                        .eq("vur.term_id", currentTerm.getId())
                        .eq("vur.source","break")
                        .ge("vur.break_time", todayStart)
                        .orderByDesc("vur.create_time"));

        return userRecords.getRecords();
    }


    /**
     * PC记录
     *
     */
    public Page<UserScoreVo> recordList(ScoreRecordDTO dto) {
        // Admin-side list for any user and term taken from the DTO, holding both violation and
        // study records.
        Page<UserScoreVo> userRecords = this.getBaseMapper().userScorePage(dto.pageObj(),
                new QueryWrapper<VehicleUserRecord>()
                        .eq("vur.is_deleted", 0)
                        .eq("vur.user_id", dto.getUserId())
                        .eq("vur.term_id", dto.getTermId())
                        .in("vur.source", "break", "study")
                        .orderByDesc("vur.create_time"));
        return userRecords;
    }

    /**
     * 学习加分
     */
    public void appAddRecord(LearningScoreDTO dto, String userId) {

        // Copies matching fields from the DTO but skips "name", which is set from the DTO's user
        // name below. Reporter and subject are both that user.
        VehicleUserRecord vehicleUserRecord = BeanUtil.copyProperties(dto, VehicleUserRecord.class, "name");
        vehicleUserRecord.setSource("study");
        vehicleUserRecord.setTitle(dto.getTypeName());
        vehicleUserRecord.setUserId(userId);
        vehicleUserRecord.setName(dto.getUserName());
        vehicleUserRecord.setReportUserName(dto.getUserName());//报备人
        vehicleUserRecord.setImgs(dto.getImges() + "," + dto.getNextImges());//上传的图片
        // A study time is built from the point date and time when a date is given; otherwise the
        // current timestamp is used.
        if (StrUtil.isNotEmpty(dto.getPointDate())) {
            vehicleUserRecord.setStudyTime(dto.getPointDate() + " " + dto.getPointTime());
        } else {
            vehicleUserRecord.setStudyTime(DateUtil.now());
        }

        //当前学期所有加分记录
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        vehicleUserRecord.setTermId(currentTerm.getId());
        VehicleUserScore userScore = vehicleUserScoreService.getCurrentUserScore(currentTerm, userId);
        // Rejects the request when the user's term score already equals the term total, so no
        // record or message is written.
        if (ObjectUtil.equal(currentTerm.getScore(), userScore.getScore())) throw new ApiException("当前用户已经满分！");
        // All of the user's study records in this term; their scores add up to how much of the
        // term's learning allowance has been used.
        List<VehicleUserRecord> userRecords = this.list(Wrappers.<VehicleUserRecord>lambdaQuery(VehicleUserRecord.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleUserRecord :: getTermId, currentTerm.getId())
                .eq(VehicleUserRecord :: getUserId, userId)
                .eq(VehicleUserRecord :: getSource, "study"));
        // Fast path: no earlier study points and the request fits within the learning allowance,
        // so the full score is granted and the running total equals the request.
        if (CollUtil.isEmpty(userRecords) && dto.getScore() <= currentTerm.getLearningScore()) {
            addScoreRecord(userScore, dto, vehicleUserRecord, currentTerm, StrUtil.format("通过{}加{}分,该周期{}内已总共加分{}分！", dto.getTypeName(), dto.getScore(), DateUtil.formatDate(currentTerm.getEndTime()), dto.getScore()));
        } else {
            // Also reached with no earlier records when the request is above the allowance; then
            // score is 0 and the cap branch below cuts the grant down to the allowance.
            int score = 0;
            for (VehicleUserRecord userRecord : userRecords) {
                score += userRecord.getScore();
            }
            if (score >= currentTerm.getLearningScore())
                throw new ApiException("考试加分已达到最大分数限制！");
            int afterAdd = score + dto.getScore();
            // Strictly below the allowance grants the full amount. Reaching it exactly falls to
            // the else branch, which grants the same amount but uses the "limit reached" message.
            if (afterAdd < currentTerm.getLearningScore()) {
                addScoreRecord(userScore, dto, vehicleUserRecord, currentTerm, StrUtil.format("通过{}加{}分,该周期{}内已总共加分{}分！", dto.getTypeName(), dto.getScore(), DateUtil.formatDate(currentTerm.getEndTime()), afterAdd));
            } else {
                // Grants only what remains of the allowance: allowance 10, earlier 6, request 5
                // gives afterAdd 11, so 4 points are granted and the DTO score is overwritten to 4
                // before addScoreRecord.
                int addScore = currentTerm.getLearningScore() - score;
                dto.setScore(addScore);
                addScoreRecord(userScore, dto, vehicleUserRecord, currentTerm, StrUtil.format("通过{}加{}分,因该周期{}学习考试加分以达到上限{}分,接下来考试将无法加分", dto.getTypeName(), addScore, DateUtil.formatDate(currentTerm.getEndTime()), currentTerm.getLearningScore()));
            }
        }


    }


    /**
     * 编写加分记录
     */
    public void addScoreRecord(VehicleUserScore userScore, LearningScoreDTO dto, VehicleUserRecord vehicleUserRecord, VehicleRuleTerm currentTerm, String content) {
        // A second cap against the term total: total 12, current 10, grant 4 gives 14, so the
        // record keeps 2 and the user's score becomes 12.
        int score = userScore.getScore() + dto.getScore();
        vehicleUserRecord.setContent(content);
        // lastScore holds the score before this change, so each record keeps the before and after
        // values for the history view.
        vehicleUserRecord.setLastScore(userScore.getScore());
        if (score <= currentTerm.getScore()) {//不满分
            vehicleUserRecord.setScore(dto.getScore());
            vehicleUserRecord.setCurrentScore(score);//更新当前分
            userScore.setScore(score);
        } else {//加分后满分
            //让分数等于总分
            vehicleUserRecord.setScore(currentTerm.getScore() - userScore.getScore());
            vehicleUserRecord.setCurrentScore(currentTerm.getScore());//更新当前分
            userScore.setScore(currentTerm.getScore());
        }
        // The score row is updated before the record is saved. save fills in the record id, which
        // the message below links to.
        vehicleUserScoreService.updateById(userScore);
        this.save(vehicleUserRecord);

        vehicleUserMessageService.addMessage(dto.getUserId(), content, "breakRules", vehicleUserRecord.getId());
    }

    /**
     * Any exception rolls back the record, score and tag writes made here. importRecord relies on
     * this per row.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addRecord(VehicleUserRecordDTO dto, TokenBean bean) {
        //禁止添加在今天后面的日期
        Validator.validateTrue(DateUtil.compare(dto.getBreakTime(), DateUtil.date()) <= 0, "违章时间时间不能大于当前时间");

        //当前周期
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getBreakTerm(dto.getBreakTime());
        //用户安全分
        VehicleUserScore currentUserScore = vehicleUserScoreService.getCurrentUserScore(currentTerm, dto.getUserId());

        //最近90内反向查找，不止当前周期
        DateTime ninetyDaysAgoStart = DateUtil.offsetDay(dto.getBreakTime(), -90);
        // Earlier violations of this user in the 90 days before the break time, across term
        // boundaries. The query runs before this record is saved, so a new record is not counted
        // in its own lookback.
        List<VehicleUserRecord> ninetyDaysRecords = this.getBaseMapper().selectList(new LambdaQueryWrapper<>(VehicleUserRecord.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleUserRecord::getUserId, dto.getUserId())
                .eq(VehicleUserRecord::getSource, "break")
                .ge(VehicleUserRecord::getBreakTime, ninetyDaysAgoStart)
                .orderByDesc(DaoBase::getCreateTime));

        VehicleUserRecord vehicleUserRecord = BeanUtil.copyProperties(dto, VehicleUserRecord.class);


        //是否系统忽略安全分
        String configVal = coreConfigService.getTextOrCreate("vehicle_score_wz_ignore","true").getConfigVal();
        String tips = "";//消息通知提示内容

        //90天内前两次违规不扣安全分，试运行期间也不扣分
        if (ninetyDaysRecords.isEmpty() ) {
            //90天内无记录
            tips = "因您属于首次违规，本次不扣分，请您抓紧移车。";
            vehicleUserRecord.setReStatus("ignore");
        } else if (ninetyDaysRecords.size()==1){
            tips = "20分钟内将车辆开走，系统不扣分。";
            vehicleUserRecord.setReStatus("ignore");
        }else if(Objects.equals(configVal, "true")){
            tips = "试运行期间，本次不扣分，请您抓紧移车。";
            vehicleUserRecord.setReStatus("ignore");
        }

        vehicleUserRecord.setSource("break");
        vehicleUserRecord.setTitle("违规提醒");//固定

        // Reporter fields are filled only for a new record (empty id). An update through
        // saveOrUpdate keeps the stored reporter.
        if (StrUtil.isEmpty(dto.getId())) {//新增
            vehicleUserRecord.setReportUserName(bean.getExtra());//报备人
            vehicleUserRecord.setReportUserId(bean.getId());//报备人id
            RedisUser redisUser = redisDataService.getUser(bean.getId());
            if (redisUser != null && StrUtil.isNotBlank(redisUser.getPhone())) {
                vehicleUserRecord.setReportUserPhone(redisUser.getPhone());
            }
        }

        vehicleUserRecord.setTermId(currentTerm.getId());
        vehicleUserRecord.setLastScore(currentUserScore.getScore());//更新之前分
        // The DTO score is added, so only a negative value lowers the total, and NumberUtil.max
        // keeps it at 0 or above: current 12 with -3 gives 9, current 2 with -3 gives 0. The same
        // condition guards the score update below.
        vehicleUserRecord.setCurrentScore(!Objects.equals(configVal, "true") && ninetyDaysRecords.size() >= 2
                ? NumberUtil.max(currentUserScore.getScore() + dto.getScore(), 0) : currentUserScore.getScore());//减分后

        // Inserts when the id is empty and updates the row with that id otherwise.
        this.saveOrUpdate(vehicleUserRecord);

        //如果系统不忽略 且 2次或更多
        if (!Objects.equals(configVal, "true")) {//不忽略
            if (!ninetyDaysRecords.isEmpty() && ninetyDaysRecords.size() >= 2) {//-90天记录
                //更新安全分
                currentUserScore.setScore(NumberUtil.max(currentUserScore.getScore() + dto.getScore(), 0));
                vehicleUserScoreService.updateById(currentUserScore);
            }
        }

        vehicleUserMessageService.addMessage(dto.getUserId(), StrUtil.format("您有一条违章记录.时间:{} ,地点:{} ,违规项:{} ,扣除分数:{}", DateUtil.formatDate(dto.getBreakTime()), dto.getAddress(), dto.getItemName(), dto.getScore()), "breakRules", vehicleUserRecord.getId());

        // Without a cached user the method stops here, so neither the push notice nor the
        // zero-score tagging below runs for this violation.
        RedisUser redisUser = redisDataService.getUser(dto.getUserId());
        if (redisUser == null) {
            return;
        }
        //发送消息通知
        ApiMsg apiMsg = new ApiMsg("MSG0016", dto.getUserId(), "机动车违章通知", "student/vehicle");
        apiMsg.getParams().put("plateNo", dto.getCarNo());
        apiMsg.getParams().put("address", dto.getAddress());
        apiMsg.getParams().put("remark", dto.getItemName());
        apiMsg.getParams().put("userName", redisUser.getName());
        apiMsg.getParams().put("score", dto.getScore());
        // totalScore is the points lost so far this term: term total 12 and current 9 give 3.
        apiMsg.getParams().put("totalScore", currentTerm.getScore() - currentUserScore.getScore());
        apiMsg.getParams().put("tips",tips);
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());

        //如果存在积分，无需拉黑
        if (currentUserScore.getScore() > 0) {
            return;
        }

        currentUserScore.setScore(0);
        // The count keeps how many times the user's score has dropped to zero. Its new value picks
        // the tag duration for every vehicle below.
        currentUserScore.setCount(currentUserScore.getCount() + 1);//增加计数

        //获取该用户的所有车辆
        List<VehicleUser> cars = vehicleUserService.getVehicle(dto.getUserId(), false, false, true);

        for (VehicleUser car : cars) {
            // The temporary tag must exist. If it is missing, the exception rolls back the whole
            // violation, including the record saved above.
            VehicleTag one = vehicleTagService.getOne(Wrappers.<VehicleTag>lambdaQuery(VehicleTag.class)
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(DaoBase::getId, "vehicle_tag_temporary"));
            if (one == null) throw new ApiException("没有固转临标签");

            // Second zero: each car gets the temporary tag for 15 days from now.
            if (currentUserScore.getCount() == 2) {
                //第二次分数归零 添加固转临标签15天
                vehicleUserService.vehicleAddTag(car, one.getId(), DateUtil.offsetDay(DateUtil.date(), 15));
            } else if (currentUserScore.getCount() >= 5) {
                //第五次及以上分数归零 已有黑名单标签时添加固转临标签至周期结束
                VehicleTagRx hmd = vehicleTagRxService.getOne(Wrappers.<VehicleTagRx>lambdaQuery(VehicleTagRx.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VehicleTagRx::getStatus, 0)
                        .eq(VehicleTagRx::getVehicleId, car.getId())
                        .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                        .last("limit 1"));
                if (hmd != null) {
                    vehicleUserService.vehicleAddTag(car, one.getId(), currentTerm.getEndTime());
                }
            } else {
                //第三次 30天
                //第四次 90天
                int date = 0;
                // Counts 3 and 4 give 30 and 90 days. A first zero (count 1) also lands in this
                // branch with date 0, so a new tag ends now and an existing tag's end stays the
                // same.
                if (currentUserScore.getCount() == 3) date = 30;
                if (currentUserScore.getCount() == 4) date = 90;

                // Looks for an active temporary tag on this car. If one is found its end is pushed
                // out by the days; otherwise a new tag is added.
                VehicleTagRx hasTag = vehicleTagRxService.getOne(Wrappers.<VehicleTagRx>lambdaQuery(VehicleTagRx.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VehicleTagRx::getStatus, 0)
                        .eq(VehicleTagRx::getVehicleId, car.getId())
                        .eq(VehicleTagRx::getTagId, one.getId())
                        .last("limit 1"));

                if (hasTag == null) {
                    vehicleUserService.vehicleAddTag(car, one.getId(), DateUtil.offsetDay(DateUtil.date(), date));
                } else {
                    hasTag.setEndTime(DateUtil.offsetDay(hasTag.getEndTime(), date));
                    vehicleTagRxService.updateById(hasTag);
                }

            }
        }
        //最后保存扣分记录
        vehicleUserScoreService.updateById(currentUserScore);
    }

    /**
     * Forms that apply to the caller's own role (from the token) and the given vehicle sub-type.
     * The "vf2" alias is the joined table the mapper query defines.
     */
    public List<VehicleForm> registrationForm(TokenBean bean, String vehicleTypeId) {
        return vehicleFlowService.getBaseMapper().registrationForm(
                new QueryWrapper<VehicleForm>()
                        .eq("vf.is_deleted", 0)
                        .eq("vf2.role_id", bean.getRoleId())
                        .eq("vf2.child_type_id", vehicleTypeId));
    }

    /**
     * Same lookup, with role and vehicle type both taken from the DTO, so forms can be fetched for
     * a role other than the caller's.
     */
    public List<VehicleForm> registrationForm(VehicleUserFormFetchDTO dto, TokenBean bean) {
        return vehicleFlowService.getBaseMapper().registrationForm(
                new QueryWrapper<VehicleForm>()
                        .eq("vf.is_deleted", 0)
                        .eq("vf2.role_id", dto.getRoleId())
                        .eq("vf2.child_type_id", dto.getVehicleTypeId()));
    }

    /**
     * 复议待评列表
     */
    public Page<UserScoreVo> reconsiderationPage(Integer type, PageDTO dto) {
        // Only records that have a reconsideration status are listed. Type 0 gives those still at
        // "wait"; any other type gives all other statuses.
        QueryWrapper<VehicleUserRecord> wrapper = new QueryWrapper<VehicleUserRecord>().isNotNull("vur.re_status");
        //复议状态  0:待审核 1:审核记录
        if (type == 0) {
            wrapper.eq("vur.re_status", "wait");
        } else {
            wrapper.ne("vur.re_status", "wait");
        }

        // Keyword search from the DTO is applied to the record name and the vehicle's plate
        // number.
        dto.likeColumns(wrapper, "vur.name", "vu.car_no");

        return this.getBaseMapper().userScorePage(dto.pageObj(), wrapper);
    }


    /**
     * 申请记录分页
     */
    public Page<UserScoreVo> recordPage(recordPageDTO dto) {
        // The NotEmpty conditions come from TQueryWrapper. The DTO's source value is compared with
        // the rule item id column "vri.id", not with the record's source column.
        QueryWrapper<VehicleUserRecord> wrapper = new TQueryWrapper<VehicleUserRecord>()
                .eqNotEmpty("vur.user_id", dto.getUserId())
                .eqNotEmpty("vri.id", dto.getSource())
                .betweenNotEmpty("vur.create_time", dto.getStartTime(), dto.getEndTime())
                .eq("vur.is_deleted", 0)
                .orderByDesc("vur.create_time");

        dto.likeColumns(wrapper, "vur.name", "vur.address");

        return this.getBaseMapper().userScorePage(dto.pageObj(), wrapper);
    }


    /**
     * 违章复议审核
     */
    @Transactional(rollbackFor = Exception.class)
    public void examineRecord(ExamineDTO dto) {
        // The status and remark from the DTO are set on the record here but written only by the
        // final updateById, after the score change and notices.
        VehicleUserRecord record = this.getById(dto.getId());
        record.setReStatus(dto.getStatus());
        record.setExamineRemark(dto.getExamineRemark());
        String message;
        ApiMsg apiMsg;
        if (StrUtil.equals(dto.getStatus(), "succeed")) {
            // 审核通过
            message = "已通过";
            //违章所在周期
            VehicleRuleTerm currentTerm = vehicleRuleTermService.getById(record.getTermId());

            //用户安全分
            VehicleUserScore userScore = vehicleUserScoreService.getOne(Wrappers.<VehicleUserScore>lambdaQuery(VehicleUserScore.class)
                    .eq(VehicleUserScore::getUserId, record.getUserId())
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VehicleUserScore::getTermId, currentTerm.getId()));
            // The record's score is subtracted, so a negative deduction is returned: score 0 and
            // record -3 give 3.
            int currentScore = userScore.getScore() - record.getScore();
            // Above the term total the score is set to the excess: total 12, score 10, record -4
            // give 14, so the stored score becomes 2. The zero-count is also lowered by one.
            if (currentScore > currentTerm.getScore()) {
                //返还后超出总分 减少归零次数并调整车辆标签
                userScore.setScore(currentScore - currentTerm.getScore());
                userScore.setCount(userScore.getCount() - 1);
                List<VehicleUser> cars = vehicleUserService.getVehicle(record.getUserId(), false, false, true);
                for (VehicleUser car : cars) {
                    // Count 4 after lowering means it was 5. The first active tag row of each car,
                    // whatever tag it is, is soft-deleted.
                    if (userScore.getCount() == 4) {
                        //删除车辆当前标签
                        VehicleTagRx hmd = vehicleTagRxService.getOne(Wrappers.<VehicleTagRx>lambdaQuery(VehicleTagRx.class)
                                .eq(DaoBase::getIsDeleted, 0)
                                .eq(VehicleTagRx::getVehicleId, car.getId())
                                .eq(VehicleTagRx::getStatus, 0)
                                .last("limit 1"));
                        if (hmd != null) {
                            hmd.setIsDeleted(1);
                            vehicleTagRxService.updateById(hmd);
                        }
                    } else {
                        // For lower counts the first active tag row is shortened by the length
                        // that count had added: 90, 30 or 15 days for new counts 3, 2 and 1. A new
                        // count of 0 leaves the tag as it is.
                        VehicleTagRx gzl = vehicleTagRxService.getOne(Wrappers.<VehicleTagRx>lambdaQuery(VehicleTagRx.class)
                                .eq(DaoBase::getIsDeleted, 0)
                                .eq(VehicleTagRx::getVehicleId, car.getId())
                                .eq(VehicleTagRx::getStatus, 0)
                                .last("limit 1"));
                        if (gzl == null) {
                            continue;
                        }
                        if (userScore.getCount() == 3) {
                            changeOrDeleteTag(gzl, car, 90);
                        }
                        if (userScore.getCount() == 2) {
                            changeOrDeleteTag(gzl, car, 30);
                        }
                        if (userScore.getCount() == 1) {
                            changeOrDeleteTag(gzl, car, 15);
                        }
                    }

                }
            } else {
                // Within the term total the returned points are simply kept. The zero-count and
                // tags are left unchanged.
                userScore.setScore(currentScore);
            }
            vehicleUserScoreService.updateById(userScore);

            apiMsg = new ApiMsg("MSG0017", record.getUserId(), "机动车违章复议成功通知", "student/score");
        } else {
            //审核拒绝
            if (StrUtil.isEmpty(dto.getExamineRemark())) throw new ApiException("请输入拒绝原因");
            message = StrUtil.format("未通过(拒绝原因：{})", dto.getExamineRemark());
            apiMsg = new ApiMsg("MSG0018", record.getUserId(), "机动车违章复议失败通知", "student/score");
        }

        // The notice goes to the owner of the record's vehicle. The lookup is limited to the
        // record's user and non-deleted rows.
        VehicleUser vehicleUser = vehicleUserService.getOne(new QueryWrapper<VehicleUser>().eq("id",record.getVehicleId())
                                                                                           .eq("user_id",record.getUserId())
                                                                                           .eq("is_deleted",0));
        apiMsg.getParams().put("plateNo",vehicleUser.getCarNo());
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, vehicleUser.getNo());
        // The in-app message points to the record by the DTO id, the same record loaded above.
        vehicleUserMessageService.addMessage(record.getUserId(), StrUtil.format("您的违章复议申请审核{}", message), "recordExamine", dto.getId());
        this.updateById(record);
    }

    //修改或者删除标签
    public void changeOrDeleteTag(VehicleTagRx tagRx, VehicleUser car, int date) {
        // Brings the tag's end forward by the given days. A result no later than now removes the
        // tag; otherwise the shorter end is stored on the tag.
        DateTime dateTime = DateUtil.offsetDay(tagRx.getEndTime(), -date);
        // compare is at most 0 when the shortened end is at or before now.
        int compare = DateUtil.compare(dateTime, DateUtil.date());//当前时间 >= 调整后的过期时间
        if (compare <= 0) {
            vehicleUserService.updateById(car);
            tagRx.setIsDeleted(1);
        } else {
            tagRx.setEndTime(DateUtil.offsetDay(tagRx.getEndTime(), -date));
        }
        // Persists either the soft delete or the shortened end, whichever branch ran.
        vehicleTagRxService.updateById(tagRx);
    }


    /**
     * 导入记录
     *
     */
    public String importRecord(FileDTO dto, TokenBean bean) {
        // The uploaded path is cut down to a relative path that may not contain "..", then
        // resolved under the upload root.
        File file = FileUtil.file(FileUploadPath.file(uploadRelativePath(dto.getFile())).getAbsolutePath());

        // Only the file type Hutool detects may be xls or xlsx. Anything else is rejected before
        // reading.
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportRecordDTO> dataList = new ArrayList<>();
        List<ImportRecordDTO> errorList = new ArrayList<>();
        //读取EXCEL中的数据
        EasyExcelFactory.read(file, ImportRecordDTO.class, new ReadListener<ImportRecordDTO>() {
            @Override
            public void invoke(ImportRecordDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {

            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();
        // Plate-to-vehicle and name-to-rule-item maps are built once before processing, so rows
        // are resolved with map lookups instead of queries.
        List<VehicleUser> cars = vehicleUserService.list(Wrappers.<VehicleUser>lambdaQuery(VehicleUser.class)
                .eq(DaoBase::getIsDeleted, 0));
        Map<String, VehicleUser> carsByNO = CollUtil.fieldValueMap(cars, "carNo");
        List<VehicleRuleItem> ruleItems = vehicleRuleItemService.list(Wrappers.<VehicleRuleItem>lambdaQuery(VehicleRuleItem.class)
                .eq(DaoBase::getIsDeleted, 0));
        Map<String, VehicleRuleItem> itemByName = CollUtil.fieldValueMap(ruleItems, "name");


        // The process log runs batchHandler over the collected rows and later asks getResultFile
        // for the error file. Its id is what the caller uses to follow the import.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入违章记录", dataList, new ProcessImportConsumer<ImportRecordDTO>() {
            @Override
            public int batchHandler(List<ImportRecordDTO> list) {
                List<VehicleUserRecordDTO> successList = new ArrayList<>();
                for (ImportRecordDTO data : list) {
                    // Each row is checked on its own. Any exception, validation or from addRecord,
                    // puts its message on that row in the error list and processing moves on to
                    // the next row.
                    try {
                        Validator.validateNotEmpty(data.getName(), "姓名未填写");
                        Validator.validateNotEmpty(data.getNo(), "学工号未填写");
                        Validator.validateNotEmpty(data.getBreakTime(), "违章时间未填写");
                        Validator.validateNotEmpty(data.getAddress(), "违章地址未填写");
                        Validator.validateNotEmpty(data.getContent(), "违章描述未填写");
                        Validator.validateNotEmpty(data.getTermType(), "违章类型未填写");

                        // There is no separate empty check for the plate. A missing or unknown
                        // plate gives a null lookup and the same "vehicle not found" error.
                        VehicleUser vehicleUser = carsByNO.get(data.getCarNo());
                        Validator.validateNotNull(vehicleUser, "不存在当前车牌号车辆");
                        RedisUser redisUser = redisDataService.getUser(data.getNo());
                        Validator.validateNotNull(redisUser, "不存在当前学工号人员");
                        // The name in the sheet must equal the cached name for the staff/student
                        // number, or the row is rejected.
                        Validator.validateEqual(redisUser.getName(), data.getName(),"学工号与姓名不对应");
                        DateTime time = DateUtil.parse(data.getBreakTime(), "yyyy-MM-dd HH:mm:ss");
                        VehicleRuleItem ruleItem = itemByName.get(data.getTermType());
                        Validator.validateNotNull(ruleItem, "不存在违章类型");

                        // breakTime is left out of the copy because the sheet holds it as text;
                        // the parsed value is set below. Score and item come from the matched rule
                        // item, not from the sheet.
                        VehicleUserRecordDTO vehicleUserRecordDTO = BeanUtil.copyProperties(data, VehicleUserRecordDTO.class, "breakTime");
                        vehicleUserRecordDTO.setUserId(redisUser.getId());
                        vehicleUserRecordDTO.setBreakTime(time);
                        vehicleUserRecordDTO.setVehicleId(vehicleUser.getId());
                        vehicleUserRecordDTO.setItemId(ruleItem.getId());
                        vehicleUserRecordDTO.setItemName(ruleItem.getName());
                        vehicleUserRecordDTO.setScore(ruleItem.getScore());

                        // Called through the Spring bean so the @Transactional proxy applies. Each
                        // row commits or rolls back alone, with the importing user as reporter.
                        SpringUtil.getBean(VehicleUserRecordService.class).addRecord(vehicleUserRecordDTO, bean);

                        successList.add(vehicleUserRecordDTO);
                    } catch (Exception e) {
                        data.setError(e.getMessage());
                        errorList.add(data);
                    }
                }

                // Only the success count is reported back; failed rows are kept in errorList for
                // the result file.
                return successList.size();
            }


            @Override
            public String getResultFile() {
                // An empty string means every row succeeded. Otherwise failed rows with their
                // error text are written to a new random xlsx, and its HTTP path with the context
                // prefix is returned.
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportRecordDTO.class).sheet("导出失败数据").doWrite(errorList);
                    path = globalConfig.getContextPath() + xlsx.getHttpPath();
                }
                return path;
            }
        });


        return coreLogProcess.getId();
    }

    public CarNumOcrVo ocr(@Valid FileDTO dto, TokenBean tokenBean) {
        // The uploaded image is resolved through the same path check and sent to the OCR helper as
        // a local file path.
        String respJsonStr = aliyunOcrUtil.ocrFile(FileUploadPath.file(uploadRelativePath(dto.getFile())).getAbsolutePath());
        Validator.validateNotEmpty(respJsonStr, "图片模糊无法识别到车牌");
        JSONObject respJson = JSONObject.parseObject(respJsonStr);
        Validator.validateNotNull(respJson, "图片模糊无法识别到车牌");
        // Walks body → Data → data → data → "车牌" in the response. A missing level anywhere yields
        // null, which the check below reports as an unreadable plate.
        String ocrCarNum = Optional.ofNullable(respJson.getJSONObject("body"))
                .map(o -> o.getJSONObject("Data"))
                .map(o -> o.getJSONObject("data"))
                .map(o -> o.getJSONObject("data"))
                .map(o -> o.getString("车牌"))
                .orElse(null);
        Validator.validateNotEmpty(ocrCarNum, "图片模糊无法识别到车牌");
        CarNumOcrVo carNumOcrVo = new CarNumOcrVo();
        carNumOcrVo.setOcrCarNo(ocrCarNum);
        return carNumOcrVo;
    }

    /**
     * 上传文件的相对路径，不允许跳出上传目录
     */
    private String uploadRelativePath(String path) {
        // Every occurrence of "/" plus the service name is removed, so a path given with the
        // service prefix becomes relative to the upload root.
        String relative = path.replace("/" + globalConfig.getService(), "");
        // Splits on both forward and back slashes, so a ".." segment is caught with either
        // separator; any such segment is rejected.
        for (String part : relative.split("[/\\\\]")) {
            if ("..".equals(part)) {
                throw new ApiException("文件路径错误");
            }
        }
        return relative;
    }

    /**
     * 安全分多余删除
     */
    public List<VehicleUserScore> repeat(String type) {
        Validator.validateNotEmpty(type,"参数类型未填写");
        // "query" only reports duplicates. "clean" soft-deletes them. Any other value is rejected.
        String TYPE_QUERY = "query";
        String TYPE_CLEAN = "clean";
        Validator.validateTrue(type.equals(TYPE_QUERY)|| type.equals(TYPE_CLEAN),"参数类型错误");

        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();

        // Grouping by user with COUNT(*) > 1 yields one row per user who has more than one live
        // score row in the current term.
        List<VehicleUserScore> userScoreRepeatIdList = vehicleUserScoreService.list(Wrappers.<VehicleUserScore>lambdaQuery(VehicleUserScore.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleUserScore::getTermId, currentTerm.getId())
                .groupBy(VehicleUserScore::getUserId)
                .having("COUNT(*) > 1"));
        if (userScoreRepeatIdList.isEmpty()) return new ArrayList<>();
        List<String> userIds = userScoreRepeatIdList.stream().map(VehicleUserScore::getUserId).map(String::valueOf).collect(Collectors.toList());
        if (userIds.isEmpty()) return new ArrayList<>();
        // Every live current-term score row of those users, so each group can be reviewed or
        // trimmed as a whole.
        List<VehicleUserScore> userScoreRepeatAllList = vehicleUserScoreService.list(Wrappers.<VehicleUserScore>lambdaQuery(VehicleUserScore.class)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VehicleUserScore::getTermId, currentTerm.getId())
                .in(VehicleUserScore::getUserId, userIds));


        if (TYPE_QUERY.equals(type)) {
            return userScoreRepeatAllList;
        }
        Map<String, List<VehicleUserScore>> groupedByUserId = userScoreRepeatAllList.stream()
                .collect(Collectors.groupingBy(VehicleUserScore::getUserId));
        List<VehicleUserScore> repeatedScores = new ArrayList<>();
        // The first row of each group, in the order the query returned it (no ordering is set), is
        // kept; the rest of that group is marked for deletion.
        for (List<VehicleUserScore> group : groupedByUserId.values()) {
            if (group.size() > 1) {
                repeatedScores.addAll(group.subList(1, group.size()));
            }
        }

        List<String> ids = repeatedScores.stream().map(VehicleUserScore::getId).map(String::valueOf).collect(Collectors.toList());
        // Soft-deletes the extra rows by id in one update. The method returns the rows that were
        // removed.
        vehicleUserScoreService.update(Wrappers.<VehicleUserScore>lambdaUpdate(VehicleUserScore.class)
                .set(VehicleUserScore::getIsDeleted,1)
                .in(VehicleUserScore::getId,ids));

        return repeatedScores;
    }
}
