/*
 * Records violation deductions and bonus-point additions as VmScoreRecord rows and keeps each
 * user's per-term VmUserScore balance in step with them; the balance starts at the term's score
 * and deductions lower it. Deductions come in through addrecord, reduceScore, audit and syncData
 * and reach the balance through updateScore or updateSubScoreList. Additions come through
 * appAddRecord, addScoreForExcel and addStudy and are clamped so the balance never passes the term
 * score. examineRecord and delRecord hand deducted points back, and several paths end the user's
 * "vehicle_tag_hmd" tag rows or add a blacklist entry depending on the balance. Users are told
 * through in-app messages, template SMS with a short link and platform notifications, while the
 * paged queries, Excel exports and day counts filter on join aliases such as vsr that must match
 * the mapper's SQL.
 */
package com.velvavia.zaxy.unvehicle.service;

import org.springframework.beans.factory.annotation.Value;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.platform.config.ding.PlatformDingConfig;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.unvehicle.config.activemq.MqMessage;
import com.velvavia.zaxy.unvehicle.config.activemq.ZaxyMqSender;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmScoreRecordMapper;
import com.velvavia.zaxy.unvehicle.pojos.ApiMsg;
import com.velvavia.zaxy.unvehicle.pojos.dao.CoreUserUnique;
import com.velvavia.zaxy.unvehicle.pojos.dao.SchoolUserUnvehicleDeducted;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreStudy;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.dto.AuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.Import.ImportAddScoreDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ReasonDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkRequestDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkResponseDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UserRulesRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.app.LearningScoreDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.app.ReconsiderationDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ExamineDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.PageRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.RecordViolationsAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ScoreAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ScoreRecordDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.score.ScoreReduceDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.IllegalCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.CollegeCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.IllegalTypeVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreViolationsRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleIllegalVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.WeekVo;
import com.velvavia.zaxy.unvehicle.utils.ExportExcelUtil;
import com.velvavia.zaxy.unvehicle.utils.MessageSendUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service on MyBatis-Plus ServiceImpl, so getById, list, saveOrUpdate and updateById act on
 * VmScoreRecord, while baseMapper supplies the joined page and count queries.
 */
@Service
public class VmScoreRecordService extends ServiceImpl<VmScoreRecordMapper, VmScoreRecord> {

    /** 短链服务地址 */
    @Value("${velvavia.shortlink.url}")
    private String shortLinkUrl;

    @Autowired
    VmModeTermService vmModeTermService;

    @Autowired
    VmScoreRuleService vmScoreRuleService;

    @Autowired
    VmUserScoreService vmUserScoreService;

    @Autowired
    VmScoreStudyService vmScoreStudyService;

    @Autowired
    VmUserMessageService vmUserMessageService;

    @Autowired
    CoreUserUniqueService coreUserUniqueService;

    @Resource
    PlatformDingConfig platformDingConfig;

    @Autowired
    GlobalConfig globalConfig;

    @Autowired
    @Lazy
    VmUserVehicleService vmUserVehicleService;

    /**
     * Provides cached user lookups by id or number and the string template used for the addrecord
     * lock key.
     */
    @Autowired
    RedisDataService redisDataService;

    /**
     * Its getName() is passed as the database-name argument to the pageRecordVo and pageScoreVo
     * mapper queries.
     */
    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;

    /**
     * Reads the external deduction rows that syncData imports.
     */
    @Resource
    SchoolUserUnvehicleDeductedService schoolUserUnvehicleDeductedService;

    @Resource
    VmVehicleCardService vmVehicleCardService;

    /**
     * Updates the user tag rows that the restore paths end, and offers blacklistAdd, which the
     * deduction and gate paths call.
     */
    @Resource
    VehicleTagRxService vehicleTagRxService;

    /**
     * Supplies runtime switches through getTextOrCreate(key, default); callers compare the
     * returned text with "true" or parse it as a number.
     */
    @Autowired
    private CoreConfigService coreConfigService;

    /**
     * Pushes each record saved by addrecord onto a queue for other systems.
     */
    @Resource
    ZaxyMqSender zaxyMqSender;

    /**
     * Holds the progress record whose batch handler drives the Excel bonus import.
     */
    @Autowired
    private CoreLogService coreLogService;

    /**
     * Applies an administrator's decision on a reconsideration request. Approval ("succeed") gives
     * the record's points back to the balance of the record's own term, clamped to the term score,
     * and may end the tag; any other status is handled as a refusal and needs a remark. Both
     * outcomes store the decision, add an in-app message and send a template SMS.
     */
    public void examineRecord(ExamineDTO dto) {
        VmScoreRecord record = getById(dto.getId());
        // Only approval is guarded: a record already approved or voided cannot be approved again,
        // which would return the points twice. A refusal is not checked against the current state.
        if (StrUtil.equals(dto.getStatus(), "succeed") && StrUtil.equalsAny(record.getReStatus(), "succeed", "revoke")) {
            throw new ApiException("此记录复议已处理，不能重复通过");
        }
        record.setReStatus(dto.getStatus());
        record.setExamineRemark(dto.getExamineRemark());
        String vehicleId = record.getVehicleId();
        // The vehicle is read only for its plate in the SMS parameters.
        VmUserVehicle vehicleUser = vmUserVehicleService.getById(vehicleId);
        // 减分理由
        String reason = "";
        // The sourceId is looked up here as a term; the "reason" parameter built from it is
        // overwritten further down by the rule name found with the same id.
        String itemId = record.getSourceId();
        if (itemId != null) {
            VmModeTerm byId = vmModeTermService.getById(itemId);
            reason = byId == null ? "" : byId.getName();
        }
        ApiMsg apiMsg = null;
        String message;
        if (StrUtil.equals(dto.getStatus(), "succeed")) {
            message = "已通过";
            // The balance is read for the record's own term, not the current one, so a late
            // approval restores points in the term where they were deducted.
            VmModeTerm currentTerm = vmModeTermService.getById(record.getTermId());
            VmUserScore userScore = vmUserScoreService.getUserScore(record.getUserId(), currentTerm);
            // Math.abs turns the stored negative deduction into points to return. Example: term
            // score 12, balance 6 and record -3 give 9; balance 11 with -3 gives 14, which the
            // next branch clamps to 12.
            int currentScore = userScore.getScore() + Math.abs(record.getScore());
            if (currentScore > currentTerm.getScore()) {
                userScore.setScore(currentTerm.getScore());
            } else {
                userScore.setScore(currentScore);
            }
            vmUserScoreService.updateById(userScore);
            // 有剩余分数解除tag
            if (userScore.getScore().intValue() >= 0) {
                vehicleTagRxService.update(new LambdaUpdateWrapper<VehicleTagRx>()
                        .eq(VehicleTagRx::getUserId, record.getUserId())
                        .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                        .eq(VehicleTagRx::getIsDeleted, 0)
                        .set(VehicleTagRx::getStatus, 1)
                        .set(DaoBase::getUpdateTime, DateUtil.date())
                        .set(VehicleTagRx::getDelUserId, "system")
                        .set(VehicleTagRx::getDelUserName,"系统")
                        .set(VehicleTagRx::getDelReason,"违章记录作废，分数恢复到12分以下")
                        .set(VehicleTagRx::getDelTime,DateUtil.date())
                        .set(VehicleTagRx::getRemoteStatus,0)
                );
            }
            // MSG0022 and MSG0023 select the SMS template; the params filled below supply its
            // placeholders.
            apiMsg = new ApiMsg("MSG0022", record.getUserId(),"非机动车违章复议成功通知", "student/vehicle");
        } else {
            // A refusal without a remark throws before anything is written, so the record keeps
            // its previous reStatus.
            if (StrUtil.isEmpty(dto.getExamineRemark())) {
                throw new ApiException("请输入拒绝原因");
            }
            message = StrUtil.format("未通过(拒绝原因：{})", dto.getExamineRemark());
            apiMsg = new ApiMsg("MSG0023", record.getUserId(),"非机动车违章复议失败通知","student/vehicle");
        }

        // 发送消息
        RedisUser redisUser = redisDataService.getUser(record.getUserId());
        // The in-app text says the request was approved, or not approved followed by the remark in
        // parentheses.
        vmUserMessageService.addMessage(record.getUserId(), "vehicle", dto.getId(), StrUtil.format("您的违章复议申请审核{}", message));
        // Stores the new reStatus and examine remark.
        updateById(record);
        // SMS短链接
        String shortLink = "";
        ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
        // The link target is host/service/index/slink/record?id=<record id>, which the short-link
        // service shortens.
        requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}", globalConfig.getHost(), globalConfig.getService(), "index/slink/record", record.getId()));
        requestDTO.setAppKey("YOUR_APP_KEY");
        requestDTO.setQuery("pasd");
        requestDTO.setSign("YOUR_SIGN");

        // The JSON body goes to shortLinkUrl with the extra argument 10000, and the reply is
        // parsed as ApiResp wrapping ShortLinkResponseDTO.
        String result = OkHttpUtil.post(shortLinkUrl, OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10000);
        ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
        });
        // A missing or unsuccessful reply leaves the link empty; the SMS is still sent with slink
        // "".
        if (apiResp != null && apiResp.successful()) {
            shortLink = apiResp.getData().getUrl();
        }

        apiMsg.getParams().put("slink", shortLink);
        // Name, plate, break time, address and remark fill the template; plateNo and carNo carry
        // the same plate so a template using either key works.
        apiMsg.getParams().put("userName", redisUser.getName());
        apiMsg.getParams().put("plateNo", vehicleUser.getPlateNo());
        apiMsg.getParams().put("carNo", vehicleUser.getPlateNo());
        apiMsg.getParams().put("breakTime", record.getBreakTime());
        apiMsg.getParams().put("address", record.getAddress());
        apiMsg.getParams().put("reason", reason);
        apiMsg.getParams().put("refuseReason", record.getExamineRemark());
        // This rule lookup uses the same sourceId as the term lookup above, and its name is the
        // reason the SMS finally carries.
        VmScoreRule byId = vmScoreRuleService.getById(record.getSourceId());
        apiMsg.getParams().put("reason", byId == null ? "" : byId.getName());
        // 发送消息
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
    }

    /**
     * 重置复议状态
     *
     * @param recordId 记录id
     */
    public void resetReconsideration(String recordId) {
        // Only a record whose reconsideration was refused can go back to "wait", which returns it
        // to the pending list of reconsiderationPage type 0; the old remark is cleared so the next
        // decision starts empty.
        VmScoreRecord record = getById(recordId);
        Validator.validateNotNull(record, "查询不到此扣分记录");
        if (!StrUtil.equals(record.getReStatus(), "refuse")) {
            throw new ApiException("只有复议被拒绝的记录才能重置复议状态");
        }
        record.setReStatus("wait");
        record.setExamineRemark(null);
        updateById(record);
    }

    public Page<ScoreRecordVo> reconsiderationPage(Integer type, PageDTO dto) {
        // Only records that have entered reconsideration, with re_status not null, are listed.
        QueryWrapper<VmScoreRecord> wrapper = new QueryWrapper<VmScoreRecord>()
                .isNotNull("vsr.re_status");
        // Type 0 lists pending requests; any other value lists every decided state (succeed,
        // refuse, revoke or other non-wait values).
        if (type == 0) {
            wrapper.eq("vsr.re_status", "wait");
        } else {
            wrapper.ne("vsr.re_status", "wait");
        }
        // The page keyword is matched against the two vvt columns, newest first.
        dto.likeColumns(wrapper, "vvt.name", "vvt.car_no");
        wrapper.orderByDesc("create_time");
        return baseMapper.pageRecordVo(dto.pageObj(), wrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * 提交复议
     *
     * @param dto 复议信息
     */
    public void updateScoreReconsideration(ReconsiderationDTO dto) {
        // Lets a user file a reconsideration. Records still awaiting audit or refused at audit
        // never changed the balance, so there is nothing to contest and they are rejected.
        VmScoreRecord record = this.getById(dto.getId());
        String auditStatus = record.getAuditStatus();
        if (StrUtil.equals(auditStatus, "wait")) {
            throw new ApiException("此记录待审核中，未产生实际扣分，不能复议");
        }

        if (StrUtil.equals(auditStatus, "refuse")) {
            throw new ApiException("此记录审核已拒绝，未产生实际扣分，不能复议");
        }

        // The DTO's fields, its id included, are copied onto a fresh entity, so updateById writes
        // to that row and sets reStatus "wait" for examineRecord to decide.
        VmScoreRecord vmScoreRecord = BeanUtil.copyProperties(dto, VmScoreRecord.class);
        vmScoreRecord.setReStatus("wait");
        this.updateById(vmScoreRecord);
    }

    /**
     * 是否可复议
     *
     * @param recordId
     * @return
     */
    public boolean canReconsideration(String recordId) {
        // 违章记录最后复议时间
        CoreConfigSystem text = coreConfigService.getTextOrCreate("can_reconsideration_days", "60");
        // Days between now and the break time, counted as elapsed time without cutting to
        // midnight; Hutool returns the count as a positive number. With the default "60", a break
        // 59 days ago gives 59 < 60 and true, while 60 days or more gives false.
        long between = DateUtil.betweenDay(DateUtil.date(), this.getById(recordId).getBreakTime(), false);
        return between < Integer.parseInt(text.getConfigVal());
    }

    /**
     * Adds study or duty points for a user in the current term. The amount is clamped against the
     * room left below the term score and the term's three caps (all additions, study, duty),
     * written as a record and an in-app message, then added to the balance, all within one
     * transaction.
     */
    @Transactional
    public void appAddRecord(LearningScoreDTO dto) {
        String userId = dto.getUserId();
        VmScoreRecord record = new VmScoreRecord();
        record.setSource("study");
        record.setTitle(dto.getTypeName());
        record.setUserId(userId);
        // 默认上报人为提交人，有审核人时设置为审核人
        record.setReportUserId(dto.getUserId());
        if(StrUtil.isNotEmpty(dto.getReportUserId())) {
            record.setReportUserId(dto.getReportUserId());
            record.setReportUser(dto.getReportUser());
            record.setRemark(dto.getRemark());
        }
        //设置审核图片
        List<String> imgs = CollUtil.newArrayList(dto.getImges(), dto.getNextImges());
        record.setImgs(imgs.stream().filter(CharSequenceUtil::isNotEmpty).collect(Collectors.joining(",")));

        // 针对执勤数据设置
        if(StrUtil.isNotEmpty(dto.getPointDate())) {
            // 寻访时间,设置学习时间替换
            record.setStudyTime(dto.getPointDate() + " " + dto.getPointTime());
            // 如果时间段，截取时间段第一次时间作为断点时间
            if (dto.getPointTime().contains("~")) {
                // For a range such as "08:00~10:00" the first time "08:00" gets ":00" appended and
                // is parsed with pointDate; a single time is parsed as given. studyTime keeps the
                // raw date and time text.
                record.setBreakTime(DateUtil.parse(dto.getPointDate() + " " + dto.getPointTime().split("~")[0] + ":00"));
            } else {
                record.setBreakTime(DateUtil.parse(dto.getPointDate() + " " + dto.getPointTime()));
            }
        } else {
            //学习时间设置成现在
            record.setStudyTime(DateUtil.formatDateTime(new Date()));
            //断点时间设置成现在
            record.setBreakTime(new Date());
        }

        // Caps and balance come from the current term, so a duty entry with an earlier pointDate
        // still counts against the running term.
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();

        //学习最大加分
        Integer maxLearningScore = currentTerm.getStudyReduceMax();
        //执勤最大加分
        Integer maxDutyScore = currentTerm.getDutyScore();
        //总计加分
        Integer maxMaxAddScore = currentTerm.getMaxAddScore();
        record.setTermId(currentTerm.getId());
        VmUserScore userScore = vmUserScoreService.getUserScore(userId, currentTerm);
        Integer currentUserScore = userScore.getScore();
        Integer dtoScore = dto.getScore();
        Integer currentTermScore = currentTerm.getScore();

        // 当前分数已为满分
        if (currentUserScore >= currentTermScore) {
            throw new ApiException("用户当前已经是满分！");
        }

        // History is every study-source record of the user in the term whose title contains 学习 or
        // 执勤; study records with other titles do not count toward these caps.
        List<VmScoreRecord> recordList = list(new QueryWrapper<VmScoreRecord>()
                .eq("is_deleted", 0)
                .eq("term_id", currentTerm.getId())
                .eq("source", "study")
                .eq("user_id", userId)).stream().filter(r -> r.getTitle() != null && (r.getTitle().contains("学习") || r.getTitle().contains("执勤"))).collect(Collectors.toList());
        //总计已加分
        int historyAddScore = 0;
        //历史学习分数
        int historyLearningScore = 0;
        //历史执勤分数
        int historyDutyScore = 0;

        String content = "";
        // A title containing both words counts toward both category sums, and every matching
        // record counts toward the total.
        for (VmScoreRecord userRecord : recordList) {
            historyAddScore = historyAddScore + userRecord.getScore();
            if (userRecord.getTitle().contains("学习")) {
                historyLearningScore = historyLearningScore + userRecord.getScore();
            }
            if (userRecord.getTitle().contains("执勤")) {
                historyDutyScore = historyDutyScore + userRecord.getScore();
            }
        }
        // 总加分达到上限
        if (historyAddScore >= currentTerm.getMaxAddScore() && StrUtil.isEmpty(dto.getReportUserId())) {
            throw new ApiException("总计加分已达到最大分数限制！");
        }
        // 自习加分达到上限
        if (record.getTitle().contains("学习") && StrUtil.isEmpty(dto.getReportUserId()) && historyLearningScore >= currentTerm.getStudyReduceMax()) {
            throw new ApiException("学习加分已达到最大分数限制！");
        }
        // 执勤加分达到上限
        if (record.getTitle().contains("执勤") && StrUtil.isEmpty(dto.getReportUserId()) && historyDutyScore >= currentTerm.getDutyScore()) {
            throw new ApiException("执勤加分已达到最大分数限制！");
        }

        //获取当前加分总值
        int afterAddScore = historyAddScore + dto.getScore();
        int addScore = dtoScore;
        //获取当前分数总值
        int sumUserScore = currentUserScore + addScore;
        // 加分后总分数大于当前周期总分数
        if(sumUserScore > currentTermScore){
            //需要加的分数
            addScore = currentTermScore - currentUserScore;
            afterAddScore = historyAddScore + addScore;
        }
        //获取当前加分总值
        int sumMaxAddScore = historyAddScore + addScore;
        // 加分后总分数大于当前周期设置的最高分
        if(sumMaxAddScore > maxMaxAddScore ){
            // With a reportUserId the rejections above are skipped, so when history already meets
            // this cap the clamp yields 0, or a negative number if history exceeds it.
            addScore = maxMaxAddScore - historyAddScore;
            afterAddScore = historyAddScore + addScore;
        }

        //若是自习加分
        if (record.getTitle().contains("学习")) {
            //当前加分值
            int sumLearningScore = historyLearningScore + addScore;
            // 整合计算后 加分总数大于当前设置的最大加分数
            if(sumLearningScore > maxLearningScore){
                addScore = maxLearningScore - historyLearningScore;
                afterAddScore = historyAddScore + addScore;
            }
        }

        //若是执勤加分
        if (record.getTitle().contains("执勤")) {
            //当前加分值
            int sumDutyScore = historyDutyScore + addScore;
            // 整合计算后 加分总数大于当前设置的最大加分数
            if (sumDutyScore > maxDutyScore) {
                addScore = maxDutyScore - historyDutyScore;
                afterAddScore = historyAddScore + addScore;
            }
        }

        // 线下执勤加分，实际加分
        dto.setScore(addScore);
        // 生成消息内容
        content = StrUtil.format("通过{}加{}分,该周期{}内已总共加分{}分！", dto.getTypeName(), dto.getScore(), DateUtil.formatDate(currentTerm.getEndTime()), afterAddScore);
        record.setContent(content);
        record.setScore(addScore);
        // The record has no id yet, so saveOrUpdate inserts it and fills the id that the message's
        // sourceId needs; the message has to be built after this call.
        saveOrUpdate(record);

        VmUserMessage userMessage = new VmUserMessage();
        userMessage.setUserId(userId);
        userMessage.setTitle("线下执勤加分");
        userMessage.setContent(content);
        userMessage.setIsRead(0);
        userMessage.setSource("study");
        userMessage.setSourceId(record.getId());
        vmUserMessageService.save(userMessage);

        //修改总分数
        int sumScore = userScore.getScore() + addScore;
        // The balance is clamped once more to the term score as the final bound.
        userScore.setScore((sumScore) > currentTerm.getScore() ? currentTerm.getScore() : sumScore);
        vmUserScoreService.updateById(userScore);

        // 有剩余分数解除tag
        if (userScore.getScore().intValue() > 0) {
            vehicleTagRxService.update(new LambdaUpdateWrapper<VehicleTagRx>()
                    .eq(VehicleTagRx::getUserId, record.getUserId())
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                    .eq(VehicleTagRx::getIsDeleted, 0)
                    .set(VehicleTagRx::getStatus, 1)
                    .set(DaoBase::getUpdateTime, DateUtil.date())
                    .set(VehicleTagRx::getDelUserId, "system")
                    .set(VehicleTagRx::getDelUserName, "系统")
                    .set(VehicleTagRx::getDelReason, "学习加分，分数恢复到12分以下")
                    .set(VehicleTagRx::getDelTime, DateUtil.date())
                    .set(VehicleTagRx::getRemoteStatus, 0)
            );
        }
    }

    /**
     * excel导入加分
     *
     * @param dto 加分信息
     */
    @Transactional
    public void addScoreForExcel(LearningScoreDTO dto) {
        // Administrator version of appAddRecord used by the Excel import: no category or total
        // caps, only the room left below the term score, and the content keeps both the requested
        // and the applied amount. Example: term 12, balance 10 and request 5 give an applied 2 and
        // a balance of 12.
        String userId = dto.getUserId();

        VmScoreRecord record = new VmScoreRecord();
        record.setSource("study");
        record.setTitle(dto.getTypeName());
        record.setUserId(userId);
        if(StrUtil.isNotEmpty(dto.getReportUserId())) {
            record.setReportUserId(dto.getReportUserId());
            record.setReportUser(dto.getReportUser());
            record.setRemark(dto.getRemark());
        }

        // Study and break times are the moment of the import.
        record.setStudyTime(DateUtil.formatDateTime(new Date()));
        record.setBreakTime(new Date());

        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();

        record.setTermId(currentTerm.getId());
        VmUserScore userScore = vmUserScoreService.getUserScore(userId, currentTerm);
        Integer currentUserScore = userScore.getScore();
        Integer dtoScore = dto.getScore();
        Integer currentTermScore = currentTerm.getScore();

        // 当前分数已为满分
        if (currentUserScore >= currentTermScore) {
            throw new ApiException("用户当前已经是满分！");
        }

        //获取当前分数总值
        int addScore = dtoScore;
        int sumUserScore = currentUserScore + addScore;
        // 加分后总分数大于当前周期总分数
        if (sumUserScore > currentTermScore) {
            //需要加的分数
            addScore = currentTermScore - currentUserScore;
        }

        // 实际加分
        String content = "";
        content = StrUtil.format("管理员操作加{}分，实际加{}分，原因：{}", dto.getScore(), addScore, dto.getTypeName());
        record.setContent(content);
        record.setScore(addScore);
        saveOrUpdate(record);

        VmUserMessage userMessage = new VmUserMessage();
        userMessage.setUserId(userId);
        userMessage.setTitle("管理员操作加分");
        userMessage.setContent(content);
        userMessage.setIsRead(0);
        userMessage.setSource("study");
        userMessage.setSourceId(record.getId());
        vmUserMessageService.save(userMessage);

        //修改总分数
        int sumScore = userScore.getScore() + addScore;
        userScore.setScore((sumScore) > currentTerm.getScore() ? currentTerm.getScore() : sumScore);
        vmUserScoreService.updateById(userScore);

        //有剩余分数解除tag
        if (userScore.getScore() > 0) {
            // The tag is ended in the reporting administrator's name rather than "system".
            vehicleTagRxService.update(new LambdaUpdateWrapper<VehicleTagRx>()
                    .eq(VehicleTagRx::getUserId, record.getUserId())
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                    .eq(VehicleTagRx::getIsDeleted, 0)
                    .set(VehicleTagRx::getStatus, 1)
                    .set(DaoBase::getUpdateTime, DateUtil.date())
                    .set(VehicleTagRx::getDelUserId, dto.getReportUserId())
                    .set(VehicleTagRx::getDelUserName, dto.getReportUser())
                    .set(VehicleTagRx::getDelReason, "管理员操作加分，分数恢复到12分以下")
                    .set(VehicleTagRx::getDelTime, DateUtil.date())
                    .set(VehicleTagRx::getRemoteStatus, 0)
            );
        }
    }

    /**
     * Builds the administrator's record search. Each optional condition is added only when its DTO
     * field is present, the column names rely on the vsr, vuv, cu, cu2, vvc, oo2, oo22, type2 and
     * vsrul joins of the mapper's pageRecordVo SQL, and results are newest break time first.
     */
    public Page<ScoreRecordVo> pageRecordVo(PageRecordDTO dto) {
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vsr.is_deleted", 0);
        // 扣分
        if (StrUtil.isNotEmpty(dto.getScore())) {
            // A score that is not an integer is dropped from the filter rather than failing the
            // search.
            try {
                queryWrapper.eq("vsr.score", Integer.parseInt(dto.getScore()));
            } catch (NumberFormatException ignored) {

            }
        }

        // 信息来源：巡逻或学习
        queryWrapper.in("vsr.source", "report", "study");
        // Only report and study records appear; a source value narrows to one of them, and any
        // other value matches nothing because both conditions are joined with AND.
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getSource()), "vsr.source", dto.getSource());
        // 扣分时间 断点时间
        if (StrUtil.isNotBlank(dto.getStartTime()) && StrUtil.isNotBlank(dto.getEndTime())) {
            // Time ranges apply only when both ends are given; a single bound is ignored.
            queryWrapper.between("vsr.break_time", dto.getStartTime(), dto.getEndTime());
        }

        // 审核时间
        if (StrUtil.isNotBlank(dto.getAuditTimeStart()) && StrUtil.isNotBlank(dto.getAuditTimeEnd())) {
            queryWrapper.between("vsr.audit_time", dto.getAuditTimeStart(), dto.getAuditTimeEnd());
        }

        //二级学院
        queryWrapper.and(StrUtil.isNotEmpty(dto.getDepartmentName()),
                e -> e.eq("oo2.name", dto.getDepartmentName())
                        .or()
                        .eq("oo22.name", dto.getDepartmentName())
        );

        // 是否交通违章
        queryWrapper.eq(ObjectUtil.isNotEmpty(dto.getIsTraffic()), "vsrul.is_traffic", dto.getIsTraffic());
        // 复议状态
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getReStatus()), "vsr.re_status", dto.getReStatus());
        // 角色编号
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleId()), "type2.id", dto.getRoleId());
        // 角色名称
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleName()), "type2.name", dto.getRoleName());
        // 学期编号
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getTermId()), "vsr.term_id", dto.getTermId());
        // 用户Id
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getUserId()), "vsr.user_id", dto.getUserId());
        // 审核状态
        queryWrapper.in(StrUtil.isNotEmpty(dto.getAuditStatus()), "vsr.audit_status", StrUtil.split(dto.getAuditStatus(), ","));
        // 排除审核状态
        queryWrapper.notIn(CollUtil.isNotEmpty(dto.getAuditStatusNotIn()), "vsr.audit_status", dto.getAuditStatusNotIn());
        // 工号
        queryWrapper.like(StrUtil.isNotEmpty(dto.getNo()), "cu2.no", dto.getNo());
        // 姓名
        queryWrapper.like(StrUtil.isNotEmpty(dto.getName()), "cu2.name", dto.getName());
        // 车牌号
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPlateNo()), "vuv.plate_no", dto.getPlateNo());
        // 登陆卡号
        queryWrapper.like(StrUtil.isNotEmpty(dto.getCardNo()), "vvc.no", dto.getCardNo());
        // 扣分地点
        queryWrapper.like(StrUtil.isNotEmpty(dto.getAddress()), "vsr.address", dto.getAddress());
        // 扣分原因
        queryWrapper.like(StrUtil.isNotEmpty(dto.getRemark()), "vsr.content", dto.getRemark());
        // 上报人
        queryWrapper.like(StrUtil.isNotEmpty(dto.getReportUser()), "cu.name", dto.getReportUser());
        // 审核人
        queryWrapper.like(StrUtil.isNotEmpty(dto.getAuditUserName()), "vsr.audit_user_name", dto.getAuditUserName());
        // Audit remark and phone are substring matches like the other text filters.
        queryWrapper.like(StrUtil.isNotEmpty(dto.getAuditRemark()), "vsr.audit_remark", dto.getAuditRemark());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPhone()), "cu2.phone", dto.getPhone());
        // 闸机违规：type=1
        if(dto.getRecordType() == 1) {
            queryWrapper.eq("vsr.record_type", dto.getRecordType());
            queryWrapper.isNull("vsr.vehicle_id");
        } else {
            //非闸机违规：type=0 或闸机违规且有车辆
            queryWrapper.and(wrapper -> {
                wrapper.eq("vsr.record_type", 0)
                        .or(e -> e.eq("vsr.record_type", 1).isNotNull("vsr.vehicle_id"));
            });
        }
        //分组
        queryWrapper.groupBy("vsr.id");
        queryWrapper.orderByDesc("vsr.break_time", "vsr.update_time", "vsr.create_time");

        // The free keyword is matched against all these columns at once.
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone", "vsr.create_time",
                "cu.no", "cu2.no", "vuv.plate_no", "vvc.no", "cu.name", "vsr.address", "vsr.content");
        Page<ScoreRecordVo> page = dto.pageObj();
        return baseMapper.pageRecordVo(page, queryWrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * Lists report records filed by the caller, optionally bounded on either side by break time.
     */
    public Page<ScoreRecordVo> pageRecordByMe(PageRecordDTO dto, TokenBean bean) {
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vsr.is_deleted", 0);
        queryWrapper.eq("vsr.source", "report");
        queryWrapper.eq("vsr.report_user_id", bean.getId());
        queryWrapper.ge(StrUtil.isNotEmpty(dto.getStartTime()), "vsr.break_time", dto.getStartTime());
        queryWrapper.le(StrUtil.isNotEmpty(dto.getEndTime()), "vsr.break_time", dto.getEndTime());
        queryWrapper.orderByDesc("vsr.break_time");
        Page<ScoreRecordVo> page = dto.pageObj();
        return baseMapper.pageRecordVo(page, queryWrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * Same filter as pageRecordByMe but grouped by vehicle, so the page has one row per vehicle
     * the caller has reported.
     */
    public Page<ScoreRecordVo> pageRecordVehicleTotalByMe(PageRecordDTO dto, TokenBean bean) {
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vsr.is_deleted", 0);
        queryWrapper.eq("vsr.source", "report");
        queryWrapper.eq("vsr.report_user_id", bean.getId());
        queryWrapper.ge(StrUtil.isNotEmpty(dto.getStartTime()), "vsr.break_time", dto.getStartTime());
        queryWrapper.le(StrUtil.isNotEmpty(dto.getEndTime()), "vsr.break_time", dto.getEndTime());
        queryWrapper.groupBy("vsr.vehicle_id");
        Page<ScoreRecordVo> page = dto.pageObj();
        return baseMapper.pageRecordVo(page, queryWrapper, unVehicleDataBaseBean.getName());
    }


    /**
     * Turns a comma list of picture paths into paths under /oss. Example:
     * "/oss/a.png,/upload/b.png" keeps the first and downloads host+"/upload/b.png" to a new
     * random png, returning "/oss/a.png," followed by the new /oss path.
     */
    public String savePic2Oss(String forecastPics) {
        // Empty input or the literal "undefined" yields "".
        if (StrUtil.isEmptyOrUndefined(forecastPics)) {
            return "";
        }
        List<String> split = StrUtil.split(forecastPics, ",");
        List<String> newArr = CollUtil.newArrayList();
        for (String key : split) {
            if (key.startsWith("/oss")) {
                newArr.add(key);
                continue;
            }
            // 非oss路径的图片，下载保存到oss
            FileUploadPath fileUploadPath = FileUploadPath.random("png");
            // The public path gets the "/oss" prefix and the disk path has "-unvehicle" swapped
            // for "-oss", so the download is written under the oss directory instead of this
            // module's.
            fileUploadPath.setHttpPath("/oss" + fileUploadPath.getHttpPath());
            fileUploadPath.setAbsolutePath(StrUtil.replace(fileUploadPath.getAbsolutePath(), "-unvehicle", "-oss"));
            // Full URLs are fetched directly; anything else is treated as a path on this host.
            if (StrUtil.startWith(key, "http")) {
                OkHttpUtil.downloadFile(key, fileUploadPath.getAbsolutePath());
            } else {
                OkHttpUtil.downloadFile(globalConfig.getHost() + key, fileUploadPath.getAbsolutePath());
            }
            newArr.add(fileUploadPath.getHttpPath());
        }
        return StrUtil.join(",", newArr);
    }

    /**
     * 用户今日是否有指定违规规则记录
     *
     * @param userId 用户id
     * @param ruleId 规则id
     * @return true/false
     */
    public boolean userTodayHasRuleRecord(String userId, String ruleId) {
        // Counts live records of this rule for the user with break time at or after midnight
        // today; audit and reconsideration states are not considered, unlike userHasRuleRecord.
        LambdaQueryWrapper<VmScoreRecord> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(VmScoreRecord::getIsDeleted, 0);
        queryWrapper.eq(VmScoreRecord::getUserId, userId);
        queryWrapper.eq(VmScoreRecord::getSourceId, ruleId);
        queryWrapper.ge(VmScoreRecord::getBreakTime, DateUtil.beginOfDay(new Date()));
        return baseMapper.selectCount(queryWrapper) > 0;
    }

    /**
     * 用户今日是否有多个违规规则记录
     *
     * @param dto 参数
     * @return 结果
     */
    public String hasUserRulesRecordToday(UserRulesRecordDTO dto) {
        // ruleIds is a comma list; the result keeps, in input order, the ids that already have a
        // record today, joined by commas, or "" when none do.
        String[] split = dto.getRuleIds().split(",");
        List<String> ruleIdList = CollUtil.newArrayList();
        RedisUser redisUser = redisDataService.getUser(dto.getUserId());
        for (String ruleId : split) {
            // dto.userId goes through the user cache first, and the cached user's id is what the
            // query uses.
            if (userTodayHasRuleRecord(redisUser.getId(), ruleId)) {
                ruleIdList.add(ruleId);
            }
        }
        return StrUtil.join(",", ruleIdList);
    }

    /**
     * 判断用户断点时间当天是否有此规则的违规记录(正常)
     *
     * @param userId    用户id
     * @param ruleId    规则id
     * @param breakTime 断点时间
     * @return 是否
     */
    public boolean userHasRuleRecord(String userId, String ruleId, Date breakTime) {
        // Counts only records that still stand: reconsideration absent, pending, refused or
        // ignored, and audit pending, approved or ignored. Approved reconsiderations, voided
        // records and audit refusals therefore do not block a new entry.
        LambdaQueryWrapper<VmScoreRecord> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(VmScoreRecord::getIsDeleted, 0);
        queryWrapper.eq(VmScoreRecord::getUserId, userId);
        queryWrapper.eq(VmScoreRecord::getSourceId, ruleId);
        queryWrapper.and(e ->
                e.isNull(VmScoreRecord::getReStatus)
                        .or()
                        .in(VmScoreRecord::getReStatus, "wait", "refuse", "ignore")
        );
        queryWrapper.in(VmScoreRecord::getAuditStatus, "wait", "approved", "ignore");
        // The day condition is appended as raw SQL text; the value comes from formatting a Date as
        // yyyy-MM-dd, so it holds only digits and dashes.
        queryWrapper.last("AND DATE(break_time) = '" + DateUtil.format(breakTime, "yyyy-MM-dd") + "'");
        Long count = baseMapper.selectCount(queryWrapper);
        return count != null && count > 0;
    }

    /**
     * Files a violation deduction. A Redis key per user, vehicle and rule keeps a second identical
     * request out while the first runs; the points come off at once when the rule needs no audit,
     * otherwise the record waits for audit(). Every saved record is also pushed to the queue.
     */
    public void addrecord(ScoreAddDTO dto, TokenBean bean) {

        // 构建锁的key
        String lockKey = "lock:unvehicle:addRecord:" + dto.getUserId() + ":"+ dto.getVehicleId() + ":" + dto.getSourceId();

        // 尝试获取锁
        Boolean locked = redisDataService.getStringTemplate().opsForValue().setIfAbsent(lockKey, "locked", 10, TimeUnit.SECONDS);

        // 如果获取锁成功，处理添加记录的逻辑
        if (locked != null && locked) {
            try {
                //防止重复添加
                if (userHasRuleRecord(dto.getUserId(), dto.getSourceId(), dto.getBreakTime())) {
                    return;
                }
                LogFactory.get().info("-----添加违章记录-----");
                String reportUserId = bean.getId();

                /*
                1. 添加记录
                2. 减分
                3. 跟新表
                 */
                String imgs = dto.getImgs();
                //保存图片到oss
                dto.setImgs(savePic2Oss(imgs));
                String otherImages = dto.getOtherImages();
                dto.setOtherImages(savePic2Oss(otherImages));

                VmScoreRecord scoreRecord = BeanUtil.copyProperties(dto, VmScoreRecord.class);
                //新记录，设置创建时间
                if (StrUtil.isEmpty(scoreRecord.getId())) {
                    scoreRecord.setCreateTime(DateUtil.date());
                }
                // Term and balance follow the break time, so a late report deducts from the term
                // in which the violation happened.
                VmModeTerm vmModeTerm = vmModeTermService.getBreakTerm(scoreRecord.getBreakTime());
                //根据用户id获取扣分分数
                VmUserScore vmUserScore = vmUserScoreService.getUserScore(dto.getUserId(), vmModeTerm);
                //分数大于12分（且没有开启“分数大于12分时是否允许添加违章记录”），拒绝添加
                CoreConfigSystem configSystem = coreConfigService.getTextOrCreate("score_ge_12_enable_add_record", "false");
                // The check uses the balance before this record, so the record that takes it to
                // zero or below is accepted and only later ones are refused, unless
                // score_ge_12_enable_add_record is "true".
                if (vmUserScore.getScore() <= 0 && !"true".equals(configSystem.getConfigVal())) {
                    throw new ApiException("当前用户计分大于12分，不能继续添加违章记录");
                }

                //违规信息标志
                scoreRecord.setSource("report");
                scoreRecord.setTitle("违规提醒");
                //断点时间
                scoreRecord.setBreakTime(dto.getBreakTime() == null ? new Date() : dto.getBreakTime());
                // Break time defaults to now and may not lie in the future.
                Validator.validateTrue(DateUtil.compare(scoreRecord.getBreakTime(), DateUtil.date()) <= 0, "违章时间时间不能大于当前时间");
                //扣分
                String sourceId = scoreRecord.getSourceId();

                VmScoreRule rule = vmScoreRuleService.getById(sourceId);
                if (rule == null) {
                    throw new ApiException("未找到对应的违章规则");
                }
                // auditRequired 1 leaves the record pending with no score change; any other value
                // marks it "ignore" and deducts below.
                if (rule.getAuditRequired() == 1) {
                    scoreRecord.setAuditStatus("wait");
                } else {
                    scoreRecord.setAuditStatus("ignore");
                }
                //获取规则
                VmScoreRule scoreRule = vmScoreRuleService.getById(dto.getSourceId());
                // The stored score is negative whatever sign the rule holds; a rule of 3 or -3
                // both give -3.
                scoreRecord.setScore(-1 * Math.abs(scoreRule.getScore()));
                //上报人
                scoreRecord.setReportUserId(reportUserId);
                //标志
                String breakTimeStr = DateUtil.formatDateTime(scoreRecord.getBreakTime());
                scoreRecord.setRemark("时间：" + breakTimeStr + "违规项：" + scoreRule.getName());
                //学期
                scoreRecord.setTermId(vmUserScore.getTermId());
                scoreRecord.setUserId(dto.getUserId());
                // Saved before the deduction so the message and link can carry the record id.
                saveOrUpdate(scoreRecord);
                // 无需审核，直接审核通过
                if (scoreRecord.getAuditStatus().equals("ignore")) {
                    //减分
                    updateScore(scoreRecord, vmUserScore);

                    // The message shows the rule's score as configured, while the record holds its
                    // negative form.
                    String content = "您有一条违规记录。 时间：" + breakTimeStr + "地点：" + scoreRecord.getAddress() + " 违规项：" + scoreRule.getName() + " 扣除分数：" + scoreRule.getScore();

                    //消息发送
                    vmUserMessageService.addMessageByReporter(scoreRecord.getUserId(), scoreRecord.getSource(), scoreRecord.getId(), content, reportUserId, scoreRecord.getBreakTime());

                    // The vehicle is read by the DTO's vehicle id for the plate in SMS and
                    // blacklist entries.
                    VmUserVehicle userVehicle = vmUserVehicleService.getOne(new QueryWrapper<VmUserVehicle>()
                            .eq("id", dto.getVehicleId())
                            .eq("is_deleted", 0));

                    //发送短信
                    ApiMsg apiMsg = new ApiMsg("MSG0021", dto.getUserId(), "非机动车违章通知", "student/score");
                    apiMsg.getParams().put("date", breakTimeStr);
                    apiMsg.getParams().put("plateNo", userVehicle.getPlateNo());
                    apiMsg.getParams().put("address", dto.getAddress());
                    apiMsg.getParams().put("remark", scoreRule.getName());

                    RedisUser redisUser = redisDataService.getUser(dto.getUserId());
                    // Without a cached user the SMS, warning and blacklist steps are skipped, but
                    // the responsible-person notice below still runs.
                    if (redisUser != null) {
                        apiMsg.getParams().put("userName", redisUser.getName());
                        apiMsg.getParams().put("car", userVehicle.getPlateNo());
                        apiMsg.getParams().put("reason", rule.getName());
                        apiMsg.getParams().put("score", scoreRule.getScore());
                        apiMsg.getParams().put("breakTime", scoreRecord.getBreakTime());
                        apiMsg.getParams().put("realScore", Math.abs(scoreRecord.getScore()));
                        // totalScore is the points deducted so far in the term: term score minus
                        // the new balance. Example: term 12 and balance 4 before a 3-point rule
                        // give balance 1 and total 11, which sends the warning below but not the
                        // blacklist.
                        apiMsg.getParams().put("totalScore", vmModeTerm.getScore() - vmUserScore.getScore());
                        apiMsg.getParams().put("remind", StrUtil.isEmpty(rule.getRemind()) ? "" : rule.getRemind());
                        // SMS短链接
                        String shortLink = "";
                        ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
                        // Same short-link request as examineRecord; here the body is handed over
                        // as a parsed JSONObject with no extra argument.
                        requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}", globalConfig.getHost(), globalConfig.getService(), "index/slink/record", scoreRecord.getId()));
                        requestDTO.setAppKey("YOUR_APP_KEY");
                        requestDTO.setQuery("pasd");
                        requestDTO.setSign("YOUR_SIGN");

                        String result = OkHttpUtil.post(shortLinkUrl,
                                JSON.parseObject(JSONObject.toJSONString(requestDTO)));
                        ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
                        });
                        if (apiResp != null && apiResp.successful()) {
                            shortLink = apiResp.getData().getUrl();
                        }
                        apiMsg.getParams().put("slink", shortLink);
                        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());

                        //出现扣分累计超过学院或部门电动自行车违规警告
                        if(vmModeTerm.getScore() - vmUserScore.getScore() >= 9) {
                            apiMsg = new ApiMsg("MSG0035", dto.getUserId(),"电动自行车违章扣分警告（累计超过9分通报学院或部门）", "student/score");
                            apiMsg.getParams().put("userName", redisUser.getName());
                            apiMsg.getParams().put("slink", shortLink);
                            // 发送消息
                            SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
                        }
                        // Equivalent to a balance of zero or less: the plate is blacklisted until
                        // the term end and MSG0036 follows. With balance 3 and a 3-point rule the
                        // balance reaches 0, total 12, so this fires.
                        if(vmModeTerm.getScore() - vmUserScore.getScore() >= vmModeTerm.getScore()) {
                            // 黑名单
                            BlacklistAddDTO blacklistAddDTO = new BlacklistAddDTO();
                            blacklistAddDTO.setReason("扣满12分自动添加");
                            blacklistAddDTO.setCarNo(userVehicle.getPlateNo());
                            blacklistAddDTO.setEndTime(vmModeTerm.getEndTime());
                            blacklistAddDTO.setName(redisUser.getName());
                            blacklistAddDTO.setUserId(redisUser.getId());
                            vehicleTagRxService.blacklistAdd(blacklistAddDTO, null);

                            apiMsg = new ApiMsg("MSG0036", dto.getUserId(),"电动自行车黑名单（超过12分）", "student/score");
                            apiMsg.getParams().put("userName", redisUser.getName());
                            apiMsg.getParams().put("slink", shortLink);
                            // 发送消息
                            SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
                        }
                    }

                    // 发送短信给学生所属二级学院和学校通报部
                    ScoreSmsNotifyService smsNotifyService = SpringUtil.getBean(ScoreSmsNotifyService.class);
                    // Runs for every deduction applied here, with the cached user as found.
                    smsNotifyService.notifyResponsiblePersons(scoreRecord, userVehicle, rule, redisUser);

                }

                // Built after the audit branch, so records still pending audit are pushed too.
                MqMessage<VmScoreRecord> vehicleUserRecordMqMessage = new MqMessage<>("ADD_UNVEHICLE_USER_RECORD", scoreRecord, null);
                // 推送到对接其他系统
                zaxyMqSender.sendMessage("QUEUE_UNVEHICLE_USER_RECORD", vehicleUserRecordMqMessage);
            } finally {
                // 释放锁
                redisDataService.getStringTemplate().delete(lockKey);
            }
        } else {
            // 如果获取不到锁，则返回一个错误响应
            throw new ApiException("记录正在被处理");
        }
    }

    /**
     * 压缩图片
     *
     * @param dto
     */
    private void compressImg(ScoreAddDTO dto) {
        // Copies each picture into /upload/compress/imgs/ on a new single-thread executor and
        // shrinks the copy, so the caller returns before any copying and the originals stay as
        // they are.
        ExecutorService executorService = ThreadUtil.newSingleExecutor();
        executorService.execute(() -> {
            if (StrUtil.isEmpty(dto.getImgs())) {
                return;
            }
            List<String> img = StrUtil.split(dto.getImgs(), ",");
            for (String s : img) {
                File file = FileUtil.file(FileUploadPath.file(s).getAbsolutePath());
                String fileName = file.getName();
                // A file without an extension gets ".jpg" added to its copy's name.
                if(StrUtil.isEmpty(FileUtil.getSuffix(file))) {
                    fileName = fileName +".jpg";
                }
                // 复制图片到/upload/compress/imgs/*.jpg
                FileUploadPath compress = FileUploadPath.file("/upload/compress/imgs/" + fileName);
                File compressFile = FileUtil.file(compress.getAbsolutePath());
                FileUtil.copy(file,compressFile, true);
                // 压缩图片小于500k
                scaleImg(compressFile);
            }
        });
    }

    /**
     * 提交自习加分
     *
     * @param userId  用户id
     * @param studyId 自习加分项id
     */
    @Transactional(rollbackFor = Exception.class)
    public void addStudy(String userId, String studyId) {

        // Grants a study item's points once per user per term: any earlier study record with the
        // same studyId in the current term blocks it.
        VmScoreStudy byId = vmScoreStudyService.getById(studyId);
        VmModeTerm vmModeTerm = vmModeTermService.getCurrentTerm();
        //封装对象
        QueryWrapper<VmScoreRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("source", "study");
        wrapper.eq("term_id", vmModeTerm.getId());
        wrapper.eq("source_id", studyId);
        wrapper.eq("user_id", userId);
        wrapper.last("limit 1");
        VmScoreRecord record = this.getOne(wrapper);
        if (ObjectUtil.isNotEmpty(record)) {
            throw new ApiException("你已通过该学习进行减分，请选择其他学习减分");
        }
        VmUserScore vmUserScore = vmUserScoreService.getUserScore(userId, vmModeTerm);
        VmScoreRecord scoreRecord = new VmScoreRecord();
        scoreRecord.setUserId(userId);
        scoreRecord.setSource("study");
        // If the study item is missing, the record's score is left unset.
        if (ObjectUtil.isNotEmpty(byId)) {
            scoreRecord.setScore(byId.getScore());
        }
        scoreRecord.setSourceId(studyId);
        scoreRecord.setTermId(vmUserScore.getTermId());
        scoreRecord.setCreateTime(DateUtil.date());
        scoreRecord.setUpdateTime(DateUtil.date());
        //记录
        this.saveOrUpdate(scoreRecord);
        //更新表
        updateScore(scoreRecord, vmUserScore);
    }


    /**
     * 更新表
     *
     * @param scoreRecord
     * @param vmUserScore
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateScore(VmScoreRecord scoreRecord, VmUserScore vmUserScore) {
        // Applies a record's score to the balance by source. Study points are refused when the
        // balance is full or the mapper's addScore figure for the user and term reaches
        // studyReduceMax, and otherwise clamp at the term score. Report scores are added with no
        // floor, so the balance can go negative; other sources leave it as is but still write the
        // row.
        VmModeTerm modeTerm = vmModeTermService.getById(vmUserScore.getTermId());
        if (StrUtil.equals(scoreRecord.getSource(), "study")) {
            if (vmUserScore.getScore() >= modeTerm.getScore()) {
                throw new ApiException("你未扣分，无需再通过学习减分。");
            }
            //学习通过累计次数查询
            int num = baseMapper.addScore(scoreRecord.getUserId(), scoreRecord.getTermId());
            //当前分数 = 已有分数+学习加分
            int i = vmUserScore.getScore() + scoreRecord.getScore();
            // 学习扣分最大次数
            if (num >= modeTerm.getStudyReduceMax()) {
                throw new ApiException("您当前可加分的分数已用完");
            } else {
                //如果小于等于最大扣分值，设置为目前学习扣分值
                if (i <= modeTerm.getScore()) {
                    //设置扣分
                    vmUserScore.setScore(i);
                } else if (i > modeTerm.getScore()) {
                    //设置扣分
                    vmUserScore.setScore(modeTerm.getScore());
                }
            }

        } else if (StrUtil.equals(scoreRecord.getSource(), "report")) {
            //当前分数 = 已有分数+巡逻扣分
            int i = vmUserScore.getScore() + scoreRecord.getScore();
            //设置扣分
            vmUserScore.setScore(i);
        }

        //跟新表
        vmUserScoreService.updateById(vmUserScore);
    }

    /**
     * Lists user balances for the score page. The score filter is read as points deducted out of a
     * fixed 12, not the term score: "3-6" becomes vus.score between 6 and 9, and a single "4"
     * becomes vus.score ≤ 8, at least 4 deducted.
     */
    public Page<ScoreVo> pageScoreVo(PageRecordDTO dto) {
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vuv.is_deleted", 0);
        // 按角色编号
        if (StrUtil.isNotEmpty(dto.getRoleId())) {
            queryWrapper.eq("type.id", dto.getRoleId());
        }
        // 按部门编号
        if (StrUtil.isNotEmpty(dto.getOrganNo())) {
            // The organisation number may match either the user's organ or the student's
            // department.
            queryWrapper.and(e -> e.eq("cuo.organ_no", dto.getOrganNo()).or()
                    .eq("student.department_no", dto.getOrganNo()));
        }
        String scoreStr = dto.getScore();
        if (StrUtil.isNotEmpty(scoreStr)) {
            if (scoreStr.contains("-")) { // 范围查询
                String[] parts = scoreStr.split("-");
                // A range needs exactly two parts, so "3-" or "1-2-3" is ignored; "-3" splits into
                // "" and "3", and the empty part throws NumberFormatException.
                if (parts.length == 2) {
                    int minRemaining = Integer.parseInt(parts[0].trim());
                    int maxRemaining = Integer.parseInt(parts[1].trim());
                    queryWrapper.between("vus.score", 12 - maxRemaining, 12 - minRemaining);
                }
            } else { // 单一上限查询
                queryWrapper.le("vus.score", 12 - Integer.parseInt(scoreStr.trim()));
            }
        }
        queryWrapper.like(StrUtil.isNotEmpty(dto.getNo()), "cu.no", dto.getNo()); // 按用户学号查询
        queryWrapper.like(StrUtil.isNotEmpty(dto.getName()), "cu.name", dto.getName()); // 按用户名称查询
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPhone()), "cu.phone", dto.getPhone()); // 按用户手机号查询
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getTermId()), "vmt.id", dto.getTermId()); //周期
        // Highest deduction first, with creation time and id breaking ties; rows are grouped per
        // user and term.
        queryWrapper.orderByDesc("(12-vus.score)", "vuv.create_time", "vuv.id"); // 根据用户扣分降序排
        queryWrapper.groupBy("vuv.user_id", "vmt.id");
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone", "cu.no");
        return baseMapper.pageScoreVo(dto.pageObj(), queryWrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * 作废扣分记录：恢复扣除的分数，复议状态=作废，并通知记录人员
     *
     * @param dto 作废信息
     */
    public void delRecord(ReasonDTO dto) {
        // Voids a report deduction and gives its points back unless that has already happened.
        // Records awaiting audit or refused at audit were never deducted and cannot be voided, and
        // study records cannot be voided at all.
        VmScoreRecord record = this.getById(dto.getId());
        Validator.validateNotNull(record, "查询不到此扣分记录");
        String auditStatus = record.getAuditStatus();
        if (StrUtil.equals(auditStatus, "wait")) {
            throw new ApiException("此记录待审核中，未产生实际扣分，不能作废");
        }

        if (StrUtil.equals(auditStatus, "refuse")) {
            throw new ApiException("此记录审核已拒绝，未产生实际扣分，不能作废");
        }
        if(!record.getSource().equals("report")) {
            throw new ApiException("此记录不能作废");
        }
        String sourceId = record.getSourceId();
        VmScoreRule rule = vmScoreRuleService.getById(sourceId);

        String vehicleId = record.getVehicleId();
        VmUserVehicle vehicle = vmUserVehicleService.getById(vehicleId);

        int reScore = 0;
        String reStatus = record.getReStatus();
        String userId = record.getUserId();
        String termId = record.getTermId();
        Integer score = record.getScore();
        // The balance row of the record's own term is read directly instead of through
        // getUserScore, so it can be missing.
        VmUserScore userScore = vmUserScoreService.getOne(new LambdaQueryWrapper<VmUserScore>()
                .eq(VmUserScore::getUserId, userId)
                .eq(VmUserScore::getTermId, termId)
                .eq(VmUserScore::getIsDeleted,0)
                .last("limit 1")
        );
        // Points return only when reconsideration is absent, pending or refused; for any other
        // state, such as succeed, where examineRecord already returned them, or revoke, nothing is
        // restored.
        if (reStatus == null || reStatus.equals("refuse") || reStatus.equals("wait")) {
            VmModeTerm term = vmModeTermService.getById(termId);
            Validator.validateNotNull(term, "记录计分周期不存在");
            // With no balance row a new one starts at the full term score and reScore stays 0, so
            // the message reports nothing restored.
            if (userScore == null) {
                userScore = new VmUserScore();
                userScore.setTermId(termId);
                userScore.setUserId(userId);
                userScore.setScore(term.getScore());
            } else {
                reScore = Math.abs(score);
                // Example: term 12, balance 5 and record -3 give 8 and reScore 3; balance 11 gives
                // 12 after the clamp.
                userScore.setScore(Math.min(term.getScore(),userScore.getScore() + Math.abs(score)));
            }
            vmUserScoreService.saveOrUpdate(userScore);
        }
        // The record is marked "revoke" with the reason kept in both remark and examine remark.
        record.setReStatus("revoke");
        record.setRemark("作废：" + dto.getExamineRemark());
        record.setExamineRemark(dto.getExamineRemark());
        this.updateById(record);
        // 有剩余分数解除tag
        if (userScore.getScore().intValue() >= 0) {
            vehicleTagRxService.update(new LambdaUpdateWrapper<VehicleTagRx>()
                    .eq(VehicleTagRx::getUserId, record.getUserId())
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                    .eq(VehicleTagRx::getIsDeleted, 0)
                    .set(VehicleTagRx::getStatus, 1)
                    .set(DaoBase::getUpdateTime, DateUtil.date())
                    .set(VehicleTagRx::getDelUserId, "system")
                    .set(VehicleTagRx::getDelUserName, "系统")
                    .set(VehicleTagRx::getDelReason, "违章记录作废，分数恢复到12分以下")
                    .set(VehicleTagRx::getDelTime, DateUtil.date())
                    .set(VehicleTagRx::getRemoteStatus, 0)

            );
        }
        RedisUser redisUser = redisDataService.getUser(record.getUserId());
        //推送提示消息
        String content = "您有一条违规记录作废。 时间："
                + DateUtil.formatDateTime(DateUtil.date())
                + "地点："
                + record.getAddress()
                + " 违规项："
                + (rule!=null?rule.getName():record.getContent())
                + " 恢复分数："
                + reScore;

        vmUserMessageService.addMessageByReporter(record.getUserId(),
                record.getSource(), record.getId(), content, record.getReportUserId(), record.getBreakTime());

        VmUserVehicle userVehicle = vmUserVehicleService.getOne(new QueryWrapper<VmUserVehicle>()
                .eq("id", record.getVehicleId())
                .eq("is_deleted", 0));
        // MSG0037 reports the restored points; when the vehicle is gone the plate is empty.
        ApiMsg apiMsg = new ApiMsg("MSG0037", record.getUserId(),"非机动车违章作废通知","student/score");
        apiMsg.getParams().put("date",DateUtil.date());
        apiMsg.getParams().put("reason",rule!=null?rule.getName():record.getContent());
        apiMsg.getParams().put("address",record.getAddress());
        apiMsg.getParams().put("score",reScore);
        apiMsg.getParams().put("userName",redisUser.getName());
        apiMsg.getParams().put("plateNo",vehicle == null?"":vehicle.getPlateNo());
        apiMsg.getParams().put("breakTime",record.getBreakTime());
        // SMS短链接
        String shortLink = "";
        ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
        requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}",globalConfig.getHost(),globalConfig.getService(),"index/slink/record",record.getId()));
        requestDTO.setAppKey("YOUR_APP_KEY");
        requestDTO.setQuery("pasd");
        requestDTO.setSign("YOUR_SIGN");

        // Same short-link request as examineRecord; a failed request leaves slink empty and the
        // SMS still goes out.
        String result = OkHttpUtil.post(shortLinkUrl, OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10000);
        ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
        });
        if (apiResp != null && apiResp.successful()) {
            shortLink = apiResp.getData().getUrl();
        }

        apiMsg.getParams().put("slink",shortLink);
        // 发送消息
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
    }

    public void scoreExcel(PageRecordDTO dto, HttpServletResponse response) {
        // A page size of -1 asks for every matching row, which MyBatis-Plus treats as no limit.
        dto.setPageSize(-1L);
        Page<ScoreVo> page = this.pageScoreVo(dto);
        for (ScoreVo record : page.getRecords()) {
            // deductScore becomes text such as "3/12", deducted points over the term score.
            record.setDeductScore(record.getDeductScore() + "/" + record.getTermScore());
        }
        try {
            ExportExcelUtil.exportScore(page.getRecords(), response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 扣分记录导出
     */
    public String recordExcel(PageRecordDTO dto) {
        // Exports the pageRecordVo rows without paging, turning audit and reconsideration codes
        // into labels; unknown codes become empty and empty codes stay as they are. The file name
        // carries a yyyyMMddHHmmss stamp and the public path is returned.
        dto.setPageSize(-1L);
        Page<ScoreRecordVo> page = this.pageRecordVo(dto);
        List<ScoreRecordVo> records = page.getRecords();
        //审核状态：已通过/已拒绝/不用审核/待审核
        records.forEach(record -> {
            if (StrUtil.isNotEmpty(record.getAuditStatus())) {
                switch (record.getAuditStatus()) {
                    case "wait":
                        record.setAuditStatus("待审核");
                        break;
                    case "approved":
                        record.setAuditStatus("已通过");
                        break;
                    case "refuse":
                        record.setAuditStatus("已拒绝");
                        break;
                    case "ignore":
                        record.setAuditStatus("不用审核");
                        break;
                    default:
                        record.setAuditStatus("");
                        break;
                }
            }
            //复议状态：已作废/已拒绝/待审核/已通过
            if (record.getReStatus() != null && !record.getReStatus().isEmpty()) {
                switch (record.getReStatus()) {
                    case "wait":
                        record.setReStatus("待审核");
                        break;
                    case "succeed":
                        record.setReStatus("已通过");
                        break;
                    case "refuse":
                        record.setReStatus("已拒绝");
                        break;
                    case "revoke":
                        record.setReStatus("已作废");
                        break;
                    default:
                        record.setReStatus("");
                        break;
                }
            }
        });
        FileUploadPath xls = FileUploadPath.file("扣分记录表" + DateUtil.format(DateUtil.date(), "yyyyMMddHHmmss") + ".xls");
        // LongestMatchColumnWidthStyleStrategy sizes each column to its longest cell.
        EasyExcel.write(xls.getAbsolutePath(), ScoreRecordVo.class)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                .sheet(0)
                .doWrite(records);
        return xls.getHttpPath();
    }

    /**
     * Shrinks the image file in place to 0.6 of its width and height on each pass and calls itself
     * again until the file is 500 KB (512000 bytes) or smaller.
     */
    public void scaleImg(File copyFile) {
        String fileName = FileUtil.getSuffix(copyFile);
        if (FileUtil.size(copyFile) > 1024 * 500) {
            ImgUtil.scale(copyFile, copyFile, 0.6f);
            scaleImg(copyFile);
        }
    }

    /**
     * 时间段内违规数量
     *
     * @return
     */
    public String illegal(Date startTime, Date endTime) {
        // Counts report records created within the range and returns the number as text.
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("source", "report");
        queryWrapper.between("create_time", startTime, endTime);
        return String.valueOf(baseMapper.selectCount(queryWrapper));
    }

    /**
     * 今日违规类别柱状图
     *
     * @param dto
     * @return
     */
    public Page<VehicleIllegalVo> pageTodayIllegal(PageDTO dto, Date startTime, Date endTime) {
        // The mapper fills the page object it is given, and that same object is returned.
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vsrd.is_deleted", 0);
        queryWrapper.eq("vsrd.source", "report");
        queryWrapper.between("vsrd.create_time", startTime, endTime);
        Page<VehicleIllegalVo> page = dto.pageObj();
        baseMapper.pageTodayIllegal(page, queryWrapper);
        return page;
    }

    /*
     * 近7天每日违规数量统计，缺失的日期补0
     */
    public List<WeekVo> inSevenDaysIllegal(Date startTime, Date endTime) {
        // Returns per-day counts in ascending date order. When the query gives fewer than seven
        // days, each missing day among today and the six before it, counted from now rather than
        // from the arguments, is added with count "0".
        List<WeekVo> weekVos = baseMapper.countInSevenDay(startTime, endTime);
        int week = 7;
        if (weekVos.size() < week) {
            List<String> weekTime = new ArrayList<>();
            for (WeekVo w : weekVos) {
                weekTime.add(w.getWeek());
            }
            for (int i = 0; i < week; i++) {
                // The comparison is on yyyy-MM-dd text, so WeekVo.week must use that format.
                boolean contains = weekTime.contains(DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), -i)));
                if (!contains) {
                    WeekVo weekVo = new WeekVo();
                    weekVo.setCount("0");
                    weekVo.setWeek(DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), -i)));
                    weekVos.add(weekVo);
                }
            }
        }
        // Keying by parsed date drops any duplicate day and lets the keys be sorted
        // chronologically.
        HashMap<Date, String> map = new HashMap<>();
        for (WeekVo w : weekVos) {
            map.put(DateUtil.parse(w.getWeek()), w.getCount());
        }
        Object[] lists = map.keySet().toArray();
        Arrays.sort(lists);
        weekVos.clear();
        int i = 0;
        for (Object s : lists) {
            WeekVo weekVo = new WeekVo();
            weekVo.setWeek(DateUtil.formatDate((Date) s));
            // A Hutool DateTime prints as its full date-time text, which parses back to an equal
            // map key.
            weekVo.setCount(map.get(DateUtil.parse(s.toString())));
            weekVos.add(weekVo);
            i += 1;
        }
        return weekVos;
    }

    /*
    违规类别统计
     */
    public List<IllegalTypeVo> inSevenTypeIllegal(Date startTime, Date endTime) {
        return baseMapper.countInSevenType(startTime, endTime);
    }

    /*
    二级学院今日统计
     */
    public List<CollegeCountVo> collegeCountIllegal(Date startDate, Date endTime) {
        return baseMapper.collegeCountIllegal(startDate, endTime);
    }


    /**
     * Sends a platform notification only when the user has a live "ding" identity row; otherwise
     * it returns quietly. The action link opens the vehicle page with the record id.
     */
    public void sendMessage(VmScoreRecord vmScoreRecord) {
        QueryWrapper<CoreUserUnique> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("platform", "ding");
        wrapper.eq("user_id", vmScoreRecord.getUserId());
        wrapper.last("limit 1");
        CoreUserUnique userUnique = coreUserUniqueService.getOne(wrapper);
        if (userUnique == null) {
            return;
        }

        // 发送在钉钉消息提示
        String content = "你有一条违章信息，请及时查看。";
        content += "发送时间：" + DateUtil.formatTime(DateUtil.date());
        String actionUrl = globalConfig.getHost() + "/auth/ding/index/vehicle?recordId=" + vmScoreRecord.getId();
        List<String> userIds = new ArrayList<>();
        userIds.add(userUnique.getUniqueId());
        platformDingConfig.messageNotification("vehicle", "违章信息", content, actionUrl, userIds);
    }

    /**
     * Deducts a rule's points from the owner of the plate in the DTO, in the current term. The
     * reporter (dto.userId) must exist in the user cache; an unknown plate ends the call with no
     * error and no record.
     */
    @Transactional(rollbackFor = Exception.class)
    public void reduceScore(ScoreReduceDTO dto) {
        //根据车牌号获取车辆
        String plateNo = dto.getPlateNo();
        // The bean is fetched from the context here and shadows the injected field.
        VmUserVehicleService vmUserVehicleService = SpringUtil.getBean(VmUserVehicleService.class);
        VmUserVehicle vmUserVehicle = vmUserVehicleService.getByPlateNo(plateNo, dto.getId());
        //获取当前周期
        VmModeTerm vmModeTerm = vmModeTermService.getCurrentTerm();
        //获取规则
        VmScoreRule scoreRule = vmScoreRuleService.getById(dto.getScoreRuleId());
        VmScoreRecord scoreRecord = new VmScoreRecord();
        //上报人不存在
        RedisUser exitsUser = redisDataService.getUser(dto.getUserId());
        if (ObjectUtil.isEmpty(exitsUser)) {
            throw new ApiException("不存在该用户");
        }
        //存在该车辆
        if (ObjectUtil.isNotEmpty(vmUserVehicle)) {
            // DTO fields are copied first, and the fixed fields set afterwards overwrite them.
            BeanUtil.copyProperties(dto, scoreRecord);
            //非机动巡逻扣分所以为report
            scoreRecord.setSource("report");
            //用户使用车辆id
            scoreRecord.setUserId(vmUserVehicle.getUserId());
            scoreRecord.setVehicleId(vmUserVehicle.getId());
            //规则id
            scoreRecord.setSourceId(dto.getScoreRuleId());
            //获取分数
            if (ObjectUtil.isEmpty(scoreRule)) {
                throw new ApiException("未找到违规项");
            }
            // Stored negative whatever sign the rule holds, as in addrecord; the remark uses
            // today's date rather than a break time.
            scoreRecord.setScore(-1 * Math.abs(scoreRule.getScore()));
            //设置标志
            scoreRecord.setRemark("时间：" + DateUtil.today() + " 违规项：" + scoreRule.getName());
            //获取当前用户周期分数
            VmUserScore vmUserScore = vmUserScoreService.getUserScore(vmUserVehicle.getUserId(), vmModeTerm);
            //设置周期
            scoreRecord.setTermId(vmUserScore.getTermId());
            //设置上报人id
            scoreRecord.setReportUserId(dto.getUserId());
            this.saveOrUpdate(scoreRecord);
            // Record and deduction share the transaction; the report branch of updateScore has no
            // floor.
            this.updateScore(scoreRecord, vmUserScore);
            //添加和发送消息
            addAndSendMessage(scoreRule, scoreRecord);

            // 发送短信给学生所属二级学院和学校通报部
            RedisUser reduceUser = redisDataService.getUser(vmUserVehicle.getUserId());
            if (reduceUser != null) {
                ScoreSmsNotifyService smsNotifyService = SpringUtil.getBean(ScoreSmsNotifyService.class);
                smsNotifyService.notifyResponsiblePersons(scoreRecord, vmUserVehicle, scoreRule, reduceUser);
            }
        }

    }

    /**
     * 添加和发送消息
     *
     * @param scoreRule   规则
     * @param scoreRecord 记录
     */
    private void addAndSendMessage(VmScoreRule scoreRule, VmScoreRecord scoreRecord) {
        // Writes the in-app message, then sends the platform notification through sendMessage.
        String content = "您有一条违规记录。 时间：" + DateUtil.today() + "地点："
                + scoreRecord.getAddress() + " 违规项："
                + scoreRule.getName() + " 扣除分数："
                + scoreRule.getScore();
        vmUserMessageService.addMessage(scoreRecord.getUserId(),
                scoreRecord.getSource(), scoreRecord.getId(), content);
        //记录添加成功后同步信息给学生
        sendMessage(scoreRecord);
    }

    public List<ScoreRecordListVo> recordList(ScoreRecordDTO dto) {
        // A blank keyword is passed to the mapper as null.
        return baseMapper.recordList(dto.getUserId(), dto.getTermId(), StrUtil.isEmpty(dto.getKeyword()) ? null : dto.getKeyword());
    }

    public IllegalCountVo getIllegalCount() {
        return getBaseMapper().getIllegalCount();
    }

    /**
     * Returns exactly seven entries, oldest first, from six days ago to today; days missing from
     * the grouped query get count 0 as an Integer, while found days keep the WeekVo's text count.
     */
    public List<Map<String, Object>> getCarIllegalCount() {
        QueryWrapper<VmScoreRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vsr.is_deleted", 0)
                .eq("vsr.source", "report")
                .eq("vuv.is_deleted", 0)
                .eq("user.is_deleted", 0)
                .groupBy("week")
                .orderByDesc("week");

        List<Map<String, Object>> list = new ArrayList<>(7);
        List<WeekVo> carIllegalCount = this.getBaseMapper().getCarIllegalCount(queryWrapper);

        DateTime time = DateUtil.beginOfDay(DateUtil.date());
        for (int i = 6; i >= 0; i--) {
            Map<String, Object> map = new HashMap<>();
            DateTime dateTime = DateUtil.offsetDay(time, -i);
            WeekVo exits = CollUtil.findOne(carIllegalCount, item -> DateUtil.format(dateTime, "yyyy-MM-dd").equals(item.getWeek()));
            map.put("week", DateUtil.format(dateTime, "yyyy-MM-dd"));
            if (ObjectUtil.isEmpty(exits)) {
                map.put("count", 0);
                list.add(map);
            } else {
                map.put("count", exits.getCount());
                list.add(map);
            }
        }
        return list;
    }


    /**
     * Imports deductions from another database. Each external row is matched to a vehicle card by
     * card number, then to a vehicle by card id, and skipped if a record with that dataId exists;
     * the rest become report records in the current term. "query" only reports what would be
     * imported, "exec" saves them, adjusts balances and notifies, and any other type returns an
     * error text.
     */
    public JSONObject syncData(String type) {
        List<SchoolUserUnvehicleDeducted> deductedList = schoolUserUnvehicleDeductedService.getBaseMapper().selectFromAnotherDatabase(0);
        Validator.validateNotEmpty(deductedList, "未获取到违章数据");

        List<VmUserVehicle> vehicleList = vmUserVehicleService.getBaseMapper().selectList(new QueryWrapper<VmUserVehicle>().eq("is_deleted", 0));
        Validator.validateNotEmpty(vehicleList, "未获取到车辆数据");

        VmModeTerm term = vmModeTermService.getCurrentTerm();
        Validator.validateNotNull(term, "未获取到当前周期");

        // All live records, vehicles and cards are loaded once and searched in memory for each
        // external row.
        List<VmScoreRecord> isDeleted = baseMapper.selectList(new QueryWrapper<VmScoreRecord>().eq("is_deleted", 0));

        List<VmVehicleCard> cardList = vmVehicleCardService.getBaseMapper().selectList(new QueryWrapper<VmVehicleCard>().eq("is_deleted", 0));


        List<VmScoreRecord> scoreRecordList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        for (SchoolUserUnvehicleDeducted deducted : deductedList) {
            // Card numbers are compared with getXycph() exactly; rows without a matching card or
            // vehicle are skipped silently.
            VmVehicleCard one = CollUtil.findOne(cardList, item -> {
                return item.getNo().equals(deducted.getXycph());
            });
            if (one == null) {
                //未找到卡片
                continue;
            }

            VmUserVehicle vehicle = CollUtil.findOne(vehicleList, item -> {
                return item.getVehicleCardId().equals(one.getId());
            });
            if (vehicle == null) {
                //未找到车辆
                continue;
            }

            // Only records with is_deleted 0 are searched, so a deleted earlier import does not
            // stop the row from coming back.
            VmScoreRecord record = CollUtil.findOne(isDeleted, item -> {
                return item.getDataId() != null && item.getDataId().equals(deducted.getId());
            });

            if (record != null) {
                //该数据已存在
                continue;
            }


            VmScoreRecord scoreRecord = new VmScoreRecord();
            scoreRecord.setSource("report");
            scoreRecord.setUserId(vehicle.getUserId());
            scoreRecord.setVehicleId(vehicle.getId());
            // The term is the current one whatever the external break date.
            scoreRecord.setTermId(term.getId());
            scoreRecord.setDataId(deducted.getId());
            scoreRecord.setCreateTime(deducted.getCreateTime());
            scoreRecord.setUpdateTime(deducted.getUpdateTime());
            scoreRecord.setIsDeleted(deducted.getIsDeleted());
            scoreRecord.setReportUser(deducted.getKfry());
            scoreRecord.setAddress(deducted.getKfqy());
            scoreRecord.setUserXm(deducted.getXm());
            scoreRecord.setBreakTime(DateUtil.parse(deducted.getKfrq()));
            scoreRecord.setRemark(deducted.getWgmx());
            // The external score is parsed as an integer and stored negative; a non-numeric value
            // aborts the whole sync.
            scoreRecord.setScore(-1 * Integer.parseInt(deducted.getWgkf()));
            scoreRecord.setTitle(deducted.getWgqk());
            //求总扣分
            Integer s = map.get(vehicle.getUserId());
            if (ObjectUtil.isEmpty(s)) {
                map.put(vehicle.getUserId(), scoreRecord.getScore());
            } else {
                map.put(vehicle.getUserId(), s + scoreRecord.getScore());
            }
            scoreRecordList.add(scoreRecord);
        }

        JSONObject jsonObject = new JSONObject();
        if ("query".equals(type)) {
            jsonObject.put("vehicleList", scoreRecordList);
            // "map" holds the number of distinct users, not their totals.
            jsonObject.put("map", map.size());
        } else if ("exec".equals(type)) {
            // Records are saved first, then balances are adjusted from the summed totals.
            saveOrUpdateBatch(scoreRecordList);
            updateSubScoreList(map, term.getId());
            // 发送短信给学生所属二级学院和学校通报部
            ScoreSmsNotifyService smsNotifyService = SpringUtil.getBean(ScoreSmsNotifyService.class);
            for (VmScoreRecord scoreRecord : scoreRecordList) {
                RedisUser syncUser = redisDataService.getUser(scoreRecord.getUserId());
                if (syncUser == null) {
                    continue;
                }
                VmUserVehicle syncVehicle = vmUserVehicleService.getById(scoreRecord.getVehicleId());
                VmScoreRule syncRule = vmScoreRuleService.getById(scoreRecord.getSourceId());
                smsNotifyService.notifyResponsiblePersons(scoreRecord, syncVehicle, syncRule, syncUser);
            }
        } else {
            jsonObject.put("result", "参数有误");
        }

        return jsonObject;
    }


    /**
     * 按用户累计的扣分（负数）更新周期分数
     *
     * @param map 用户id -> 累计扣分
     * @param id  周期id
     */
    private void updateSubScoreList(Map<String, Integer> map, String id) {
        // Adds each user's summed negative deduction to their balance row for the term, with no
        // floor or cap. A user without a row starts from a fixed 12. Example: no row and -5 give
        // 7; an existing 10 with -5 gives 5.
        List<VmUserScore> list = vmUserScoreService.list(new QueryWrapper<VmUserScore>().eq("term_id", id).eq("is_deleted", 0));

        List<VmUserScore> scores = new LinkedList<>();
        map.forEach((key, value) -> {
            VmUserScore one = CollUtil.findOne(list, item -> {
                return item.getUserId().equals(key);
            });
            if (one == null) {
                one = new VmUserScore();
                one.setScore(12 + value);
            } else {
                one.setScore(one.getScore() + value);
            }
            one.setTermId(id);
            one.setUserId(key);
            scores.add(one);
        });

        LogFactory.get().info("size: " + scores.size() + "");

        // Rows that already exist are updated and new ones inserted in one batch.
        vmUserScoreService.saveOrUpdateBatch(scores);
    }


    /**
     * 添加闸机违规记录
     *
     * @param dto   记录
     * @param bean  token
     */
    public void addViolationsRecord(RecordViolationsAddDTO dto, TokenBean bean) {
        // Files a gate violation: a zero-score record with recordType 1 in the term of the break
        // time. Depending on two switches it may also blacklist the user, after a configured
        // number of gate records in the term or at once for one fixed rule.
        LogFactory.get().info("-----添加闸机违规记录开始-----");
        // The user is found by number (dto.no), not by id.
        RedisUser redisUser = redisDataService.getUser(dto.getNo());
        Validator.validateNotNull(redisUser, "不存在该用户");
        String reportUserId = bean.getId();

        String imgs = dto.getImgs();
        //保存图片到oss
        dto.setImgs(savePic2Oss(imgs));
        String otherImages = dto.getOtherImages();
        dto.setOtherImages(savePic2Oss(otherImages));

        VmScoreRecord scoreRecord = BeanUtil.copyProperties(dto, VmScoreRecord.class);
        // 闸机违规
        scoreRecord.setRecordType(1);
        //违规信息标志
        scoreRecord.setSource("report");
        scoreRecord.setTitle("违规提醒");
        //断点时间
        scoreRecord.setBreakTime(dto.getBreakTime() == null ? new Date() : dto.getBreakTime());
        // Break time defaults to now and may not lie in the future.
        Validator.validateTrue(DateUtil.compare(scoreRecord.getBreakTime(), DateUtil.date()) <= 0, "违章时间时间不能大于当前时间");
        //扣分
        VmScoreRule scoreRule = vmScoreRuleService.getById(dto.getSourceId());
        Validator.validateNotNull(scoreRule, "未配置有效的违规类型");

        // Gate violations never change the balance.
        scoreRecord.setScore(0);
        //上报人
        scoreRecord.setReportUserId(reportUserId);
        //标志
        String nowDateTimeStr = DateUtil.formatDateTime(DateUtil.date());
        // The remark holds the time of filing, not the break time.
        scoreRecord.setRemark("时间：" + nowDateTimeStr + "违规项：" + scoreRule.getName());
        //学期
        VmModeTerm vmModeTerm = vmModeTermService.getBreakTerm(scoreRecord.getBreakTime());
        scoreRecord.setTermId(vmModeTerm.getId());
        scoreRecord.setUserId(redisUser.getId());
        // Saved before the count below, so this record is included in it.
        save(scoreRecord);

        String content = "您有一条违规记录。 时间：" + nowDateTimeStr + "地点：" + scoreRecord.getAddress() + " 违规项：" + scoreRule.getName();
        //消息发送
        vmUserMessageService.addMessageByReporter(scoreRecord.getUserId(), scoreRecord.getSource(), scoreRecord.getId(), content, reportUserId, scoreRecord.getBreakTime());

        // 闸机违规次数记录原因统计
        List<VmScoreRecord> violationsRecords = this.list(new QueryWrapper<VmScoreRecord>()
                .eq("user_id", redisUser.getId())
                .eq("term_id", vmModeTerm.getId())
                .eq("is_deleted", 0)
                .eq("source", "report")
                .eq("record_type", 1)
        );
        // 次数大于规定次数拉入黑名单
        CoreConfigSystem config = coreConfigService.getTextOrCreate("violations_times_for_blacklist", "3");
        CoreConfigSystem activateBooleanConfig = coreConfigService.getTextOrCreate("violations_blacklist_activate_boolean", "false");
        // Blacklisting runs only when violations_blacklist_activate_boolean is "true" and the
        // threshold text is a plain integer. Example: threshold "3" adds the entry at the third
        // gate record and again at every later one.
        if(StrUtil.equals(activateBooleanConfig.getConfigVal(), "true")) {
            // 验证配置项是否合法
            if (!violationsRecords.isEmpty() &&
                    StrUtil.isNotEmpty(config.getConfigVal()) &&
                    Validator.isNumber(config.getConfigVal()) &&
                    config.getConfigVal().matches("^-?\\d+$") &&
                    violationsRecords.size() >= Integer.parseInt(config.getConfigVal())) {
                // 添加黑名单
                BlacklistAddDTO blacklistAddDTO = new BlacklistAddDTO();
                blacklistAddDTO.setReason(config.getConfigVal() + "次违规添加黑名单");
                blacklistAddDTO.setEndTime(vmModeTerm.getEndTime());
                blacklistAddDTO.setName(redisUser.getName());
                blacklistAddDTO.setUserId(redisUser.getId());
                vehicleTagRxService.blacklistAdd(blacklistAddDTO, null);
            }
        }

        CoreConfigSystem wbltxzqcrxBooleanConfig = coreConfigService.getTextOrCreate("violations_blacklist_wbltxzqcrx_boolean", "false");
        // A separate switch blacklists at once when the rule is this one fixed id, with the rule
        // name as reason.
        if("1925488799421456386".equals(scoreRule.getId()) && "true".equals(wbltxzqcrxBooleanConfig.getConfigVal())) {
            // 添加黑名单
            BlacklistAddDTO blacklistAddDTO = new BlacklistAddDTO();
            blacklistAddDTO.setReason(scoreRule.getName());
            blacklistAddDTO.setEndTime(vmModeTerm.getEndTime());
            blacklistAddDTO.setName(redisUser.getName());
            blacklistAddDTO.setUserId(redisUser.getId());
            vehicleTagRxService.blacklistAdd(blacklistAddDTO, null);
        }

        LogFactory.get().info("-----添加闸机违规记录结束-----");
    }

    /**
     * 删除违规记录
     *
     * @param dto 记录
     */
    public void delViolationsRecord(ReasonDTO dto) {
        // Voids a record without touching the balance, which fits gate records with their score of
        // 0; the user gets an in-app message naming the rule.
        LogFactory.get().info("-----删除违规记录开始-----");
        VmScoreRecord record = this.getById(dto.getId());
        Validator.validateNotNull(record, "查询不到此扣分记录");
        String sourceId = record.getSourceId();
        VmScoreRule rule = vmScoreRuleService.getById(sourceId);
        record.setReStatus("revoke");
        record.setRemark("作废：" + dto.getExamineRemark());
        record.setExamineRemark(dto.getExamineRemark());
        this.updateById(record);
        //推送提示消息
        String content = "您有一条违规记录作废。 时间："
                + DateUtil.formatDateTime(DateUtil.date())
                + "地点："
                + record.getAddress()
                + " 违规项："
                + rule.getName();

        vmUserMessageService.addMessageByReporter(record.getUserId(),
                record.getSource(), record.getId(), content, record.getReportUserId(), record.getBreakTime());
        LogFactory.get().info("-----删除违规记录结束-----");
    }

    /**
     * 违规记录导出
     *
     * @param dto
     * @return
     */
    public String recordViolationsExcel(PageRecordDTO dto) {
        // Exports every matching row mapped to ScoreViolationsRecordVo, with status codes left as
        // stored, unlike recordExcel; the DTO needs recordType 1 to select gate records.
        dto.setPageSize(-1L);
        Page<ScoreRecordVo> page = this.pageRecordVo(dto);
        List<ScoreRecordVo> records = page.getRecords();
        List<ScoreViolationsRecordVo> violationsRecords = BeanUtil.copyToList(records, ScoreViolationsRecordVo.class);
        FileUploadPath xls = FileUploadPath.file("违规记录表" + DateUtil.format(DateUtil.date(), "yyyyMMddHHmmss") + ".xls");
        EasyExcel.write(xls.getAbsolutePath(), ScoreViolationsRecordVo.class)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                .sheet(0)
                .doWrite(violationsRecords);
        return xls.getHttpPath();
    }

    /**
     * Stores an audit decision on a pending record in one transaction. Approval runs the same
     * deduction, messaging, warning and blacklist steps as addrecord's no-audit branch; any other
     * status only stores the decision. A rejection thrown after updateById rolls the stored
     * decision back as well.
     */
    @Transactional(rollbackFor = Exception.class)
    public void audit(AuditDTO dto, TokenBean tokenBean) {
        VmScoreRecord record = this.getById(dto.getId());
        Validator.validateNotNull(record, "查询不到此扣分记录");
        if (!StrUtil.equals(record.getAuditStatus(), "wait")) {
            throw new ApiException("不能重复审核");
        }
        String sourceId = record.getSourceId();
        VmScoreRule rule = vmScoreRuleService.getById(sourceId);
        Validator.validateNotNull(rule, "查询不到此扣分规则");
        String vehicleId = record.getVehicleId();
        VmUserVehicle vehicle = vmUserVehicleService.getById(vehicleId);
        Validator.validateNotNull(vehicle, "查询不到此车辆");
        record.setAuditStatus(dto.getAuditStatus());
        record.setAuditRemark(dto.getAuditRemark());
        record.setAuditUserId(tokenBean.getId());
        // The auditor's display name comes from the token's extra field.
        record.setAuditUserName(tokenBean.getExtra());
        record.setAuditTime(DateUtil.date());
        this.updateById(record);
        if (StrUtil.equals(dto.getAuditStatus(), "approved")) {
            // Term and balance follow the break time, as in addrecord.
            VmModeTerm vmModeTerm = vmModeTermService.getBreakTerm(record.getBreakTime());
            //根据用户id获取扣分分数
            VmUserScore vmUserScore = vmUserScoreService.getUserScore(record.getUserId(), vmModeTerm);
            //分数大于12分（且没有开启“分数大于12分时是否允许添加违章记录”），拒绝添加
            CoreConfigSystem configSystem = coreConfigService.getTextOrCreate("score_ge_12_enable_add_record", "false");
            // Checked against the balance before this deduction; when it fires the whole audit is
            // undone and the record stays pending.
            if (vmUserScore.getScore() <= 0 && !"true".equals(configSystem.getConfigVal())) {
                throw new ApiException("当前用户计分大于12分，不能继续添加违章记录");
            }
            //减分
            this.updateScore(record, vmUserScore);

            String breakTimeStr = DateUtil.formatDateTime(record.getBreakTime());
            String content = "您有一条违规记录。 时间：" + breakTimeStr + "地点：" + record.getAddress() + " 违规项：" + rule.getName() + " 扣除分数：" + rule.getScore();

            //消息发送
            vmUserMessageService.addMessageByReporter(record.getUserId(), record.getSource(), record.getId(), content, record.getReportUserId(), record.getBreakTime());

            VmUserVehicle userVehicle = vmUserVehicleService.getOne(new QueryWrapper<VmUserVehicle>()
                    .eq("id", record.getVehicleId())
                    .eq("is_deleted", 0));

            ApiMsg apiMsg = new ApiMsg("MSG0021", record.getUserId(), "非机动车违章通知", "student/score");
            apiMsg.getParams().put("date", breakTimeStr);
            apiMsg.getParams().put("plateNo", userVehicle.getPlateNo());
            apiMsg.getParams().put("address", record.getAddress());
            apiMsg.getParams().put("remark", rule.getName());

            RedisUser redisUser = redisDataService.getUser(record.getUserId());
            apiMsg.getParams().put("userName", redisUser.getName());
            apiMsg.getParams().put("car", userVehicle.getPlateNo());
            apiMsg.getParams().put("reason", rule.getName());
            apiMsg.getParams().put("score", rule.getScore());
            apiMsg.getParams().put("breakTime", record.getBreakTime());
            apiMsg.getParams().put("realScore", Math.abs(record.getScore()));
            // Deducted total after this record; 9 or more adds the warning, and reaching the term
            // score adds the blacklist entry.
            apiMsg.getParams().put("totalScore", vmModeTerm.getScore() - vmUserScore.getScore());
            apiMsg.getParams().put("remind", StrUtil.isEmpty(rule.getRemind()) ? "" : rule.getRemind());

            // SMS短链接
            String shortLink = "";
            ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
            requestDTO.setLink(StrUtil.format("{}/{}/{}?id={}", globalConfig.getHost(), globalConfig.getService(), "index/slink/record", record.getId()));
            requestDTO.setAppKey("YOUR_APP_KEY");
            requestDTO.setQuery("pasd");
            requestDTO.setSign("YOUR_SIGN");

            String result = OkHttpUtil.post(shortLinkUrl, JSON.parseObject(JSONObject.toJSONString(requestDTO)));
            ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
            });
            if (apiResp != null && apiResp.successful()) {
                shortLink = apiResp.getData().getUrl();
            }

            apiMsg.getParams().put("slink", shortLink);
            SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());

            //出现扣分累计超过学院或部门电动自行车违规警告
            if (vmModeTerm.getScore() - vmUserScore.getScore() >= 9) {
                apiMsg = new ApiMsg("MSG0035", record.getUserId(), "电动自行车违章扣分警告（累计超过9分通报学院或部门）", "student/score");
                apiMsg.getParams().put("userName", redisUser.getName());
                apiMsg.getParams().put("slink", shortLink);
                // 发送消息
                SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
            }
            if (vmModeTerm.getScore() - vmUserScore.getScore() >= vmModeTerm.getScore()) {
                // 黑名单
                BlacklistAddDTO blacklistAddDTO = new BlacklistAddDTO();
                blacklistAddDTO.setReason("扣满12分自动添加");
                blacklistAddDTO.setCarNo(userVehicle.getPlateNo());
                blacklistAddDTO.setEndTime(vmModeTerm.getEndTime());
                blacklistAddDTO.setName(redisUser.getName());
                blacklistAddDTO.setUserId(redisUser.getId());
                vehicleTagRxService.blacklistAdd(blacklistAddDTO, null);

                apiMsg = new ApiMsg("MSG0036", record.getUserId(), "电动自行车黑名单（超过12分）", "student/score");
                apiMsg.getParams().put("userName", redisUser.getName());
                apiMsg.getParams().put("slink", shortLink);
                // 发送消息
                SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
            }
            // 发送短信给学生所属二级学院和学校通报部
            ScoreSmsNotifyService smsNotifyService = SpringUtil.getBean(ScoreSmsNotifyService.class);
            // The responsible-person notice is sent for every approved audit.
            smsNotifyService.notifyResponsiblePersons(record, userVehicle, rule, redisUser);
        }
    }

    /**
     * Imports bonus points from an uploaded sheet and returns the progress record's id. Rows are
     * read after two header rows, users and vehicles are preloaded, and the batch handler
     * validates each row and passes it to addScoreForExcel; failed rows keep their message and go
     * into a result workbook.
     */
    public String importAddScoreExcel(@Valid FileDTO dto, TokenBean bean) {
        // The uploaded path carries "/<service>", which is removed before mapping it to a disk
        // path.
        File file = FileUtil.file(FileUploadPath.file(dto.getFile().replace("/" + globalConfig.getService(), "")).getAbsolutePath());
        // 限定文件类型为xls xlsx
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }

        List<ImportAddScoreDTO> list = new ArrayList<>();

        // Every row is read into memory first; autoTrim strips surrounding spaces from cells.
        EasyExcelFactory.read(file, ImportAddScoreDTO.class, new ReadListener<ImportAddScoreDTO>() {
            @Override
            public void invoke(ImportAddScoreDTO data, AnalysisContext context) {
                list.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {

            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();

        if (CollUtil.isEmpty(list)) {
            throw new ApiException("上传文件为空");
        }
        //错误信息
        List<ImportAddScoreDTO> errorList = new ArrayList<>();
        // 获取excel中，所有的用户工号
        List<String> nos = list.stream().map(ImportAddScoreDTO::getNo).collect(Collectors.toList());
        // 数据查询 -- 1、用户基础信息
        List<RedisUser> userList = redisDataService.getUser(nos);
        // 得到 user 以 key 为工号 的 map
        Map<Object, RedisUser> userMapByNo = CollUtil.fieldValueMap(userList, "no");

        // 数据查询 -- 2、查询车辆信息
        List<VmUserVehicle> userVehicleList = vmUserVehicleService.list(new QueryWrapper<VmUserVehicle>().eq("is_deleted", 0));
        // key是userId
        Map<String, List<VmUserVehicle>> carListByUserId = userVehicleList.stream().collect(Collectors.groupingBy(x -> Optional.ofNullable(x.getUserId()).orElse("0")));

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入人员加分", list, new ProcessImportConsumer<ImportAddScoreDTO>() {

            @Override
            public int batchHandler(List<ImportAddScoreDTO> list) {
                // errorList is shared by every batch, so getResultFile reports failures from all
                // of them.
                List<LearningScoreDTO> saveList = new ArrayList<>();
                for (ImportAddScoreDTO importAddScoreDTO : list) {
                    try {
                        // removeSymbol runs before validation, so the checks see the cleaned
                        // values.
                        vmUserVehicleService.removeSymbol(importAddScoreDTO);
                        Validator.validateNotEmpty(importAddScoreDTO.getNo(), "工号不能为空");
                        Validator.validateNotEmpty(importAddScoreDTO.getName(), "姓名不能为空");
                        Validator.validateNotEmpty(importAddScoreDTO.getScore(), "加分不能为空");
                        Validator.validateNotEmpty(importAddScoreDTO.getReason(), "原因不能为空");
                        // 用户信息
                        RedisUser user = userMapByNo.get(importAddScoreDTO.getNo());
                        Validator.validateNotNull(user, "该用户不存在");
                        // The sheet's name must equal the cached name exactly.
                        Validator.validateEqual(user.getName(), importAddScoreDTO.getName(), "姓名工号不一致");
                        // 解析并校验分数
                        int addScore = parseAddScore(importAddScoreDTO.getScore());

                        // 用户有车辆才能加分
                        String userId = user.getId();
                        List<VmUserVehicle> userVehicleList = carListByUserId.get(userId);
                        // Only users with at least one live vehicle may receive points.
                        if (CollUtil.isEmpty(userVehicleList)) {
                            throw new ApiException("该用户没有车辆");
                        }

                        LearningScoreDTO dto = new LearningScoreDTO();
                        dto.setUserId(userId);
                        dto.setScore(addScore);
                        dto.setTypeName(importAddScoreDTO.getReason());
                        dto.setReportUser(bean.getExtra());
                        dto.setReportUserId(bean.getId());
                        dto.setRemark("管理员导入加分");
                        addScoreForExcel(dto);
                        saveList.add(dto);
                    } catch (Exception e) {
                        importAddScoreDTO.setFailReason(e.getMessage());
                        errorList.add(importAddScoreDTO);
                    }

                }
                // Returns the number of rows applied in this batch.
                return saveList.size();
            }

            @Override
            public String getResultFile() {
                // 保存加分导入失败的数据信息（excel文件）
                String path = "";
                // With no failures no file is written and the result path stays "".
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportAddScoreDTO.class).sheet("导出失败数据").doWrite(errorList);
                    path = xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 解析加分字符串：将"10分"、"10 分"、"10"、" 10 "等统一解析为整数10
     */
    public static int parseAddScore(String scoreStr) {
        // Turns text such as "10", " 10 ", "10分" or "10 分" into 10. Only ASCII digits remain valid
        // after one trailing 分 is removed, so "1.5", "-3" and "+3" fail the format check; the
        // value must be 0 to 100, so "0" passes and "101" fails.
        if (scoreStr == null || scoreStr.trim().isEmpty()) {
            throw new ApiException("分数不能为空");
        }

        String trimmed = scoreStr.trim();

        // 1. 去除末尾的"分"字，并去除中间可能的空格
        String numberPart;
        if (trimmed.endsWith("分")) {
            numberPart = trimmed.substring(0, trimmed.length() - 1).trim();
        } else {
            numberPart = trimmed;
        }

        // 2. 如果去除"分"后是空字符串，说明输入只有"分"
        if (numberPart.isEmpty()) {
            throw new ApiException("无效的分数格式: '" + scoreStr + "'");
        }

        // 3. 严格校验：只能是整数（不能有小数点）
        if (!numberPart.matches("\\d+")) { // 只允许数字
            throw new ApiException("分数必须为正整数: '" + scoreStr + "'");
        }

        // 4. 转换为整数
        try {
            // A digit string too long for int, such as "99999999999", fails parsing and is
            // reported as not a valid integer.
            int score = Integer.parseInt(numberPart);
            // The range ApiException is not a NumberFormatException, so it passes the catch below
            // and reaches the caller with its own message.
            if (score < 0 || score > 100) {
                throw new ApiException("分数应在0-100范围内: " + score);
            }
            return score;
        } catch (NumberFormatException e) {
            throw new ApiException("不是有效的整数: '" + scoreStr + "'");
        }
    }
}
