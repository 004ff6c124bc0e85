/*
 * Spring service that carries a user's vehicle registration through application, audit, pass-card
 * issue, card production and pickup, recycling and logoff. It also serves score lookups, paged
 * lists, Excel export and a bulk Excel import. Writes go through the MyBatis-Plus ServiceImpl
 * methods on VmUserVehicle. Joined list queries build a QueryWrapper with aliased column names and
 * pass it to custom mapper methods, usually with the configured database name. The audit path is
 * check(): saveManagerVehicle and the import batch call it to auto-approve, then call
 * cardReceive() when the result is wait-draw, and draw() moves card vehicles from under-draw to
 * wait-draw. Users are read from RedisDataService, limits and counters come from CoreConfigService
 * keys read with defaults, and notices go out through MessageSendUtil with a short link fetched
 * over HTTP.
 */
package com.velvavia.zaxy.unvehicle.service;

import org.springframework.beans.factory.annotation.Value;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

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
import com.velvavia.zaxy.unvehicle.config.base.BaseDataConfig;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VehicleTagRxMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUserVehicleMapper;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserStudentMapper;
import com.velvavia.zaxy.unvehicle.pojos.ApiMsg;
import com.velvavia.zaxy.unvehicle.pojos.dao.CoreRoleGroup;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUnlimitedUser;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLottery;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleBlacklist;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleRenewal;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdCardNoDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdRemarkDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdStatusDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.Import.ImportVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.LogoffDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkRequestDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ShortLinkResponseDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.StatusPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UpdatevehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UserVehicleStatsDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.user.CoreUserDto;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CheckDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.FormalChangeDto;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.PageVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveManagerVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCheckDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;
import com.velvavia.zaxy.unvehicle.pojos.vo.BlackListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.CheckUserScoreVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.CoreUserVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.IsBlackVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.MyVehicleMaxVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.PageVehicleVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.StatusCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.UserVehicleStatsVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.VehicleInFoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ExportVehicleCheckVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ExportVehicleListVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;
import com.velvavia.zaxy.unvehicle.service.impl.VmVehicleJudgeBaseHandler;
import com.velvavia.zaxy.unvehicle.utils.GraduationCalculatorUtil;
import com.velvavia.zaxy.unvehicle.utils.MessageSendUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VmUserVehicleService extends ServiceImpl<VmUserVehicleMapper, VmUserVehicle> {

    /** 短链服务地址 */
    @Value("${velvavia.shortlink.url}")
    private String shortLinkUrl;
    @Resource
    VmVehicleTypeService vmVehicleTypeService;

    @Resource
    VmVehicleCardService vmVehicleCardService;

    @Resource
    VmModeTermService vmModeTermService;

    @Resource
    RedisDataService redisDataService;

    @Resource
    VmUserLotteryService vmUserLotteryService;

    @Resource
    @Lazy
    VmVehicleJudgeBaseHandler vmVehicleJudgeBaseHandler;

    @Resource
    BaseDataConfig baseDataConfig;

    /**
     * Its getName() is passed as an extra argument to the joined mapper queries such as pageList,
     * pageVehicleVo, auditVehiclePage, info and getRoles.
     */
    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;

    @Resource
    VmVehicleBlacklistService vmVehicleBlacklistService;

    /**
     * Supplies the host and service segments used to build short links, and the service segment
     * stripped from uploaded file paths in importVehicle.
     */
    @Resource
    GlobalConfig globalConfig;

    @Resource
    CoreLogService coreLogService;

    @Autowired
    private VmUserScoreService vmUserScoreService;

    @Resource
    MessageSendUtil messageSendUtil;

    @Autowired
    private VmScoreRecordService vmScoreRecordService;

    @Autowired
    private VehicleTagRxMapper vehicleTagRxMapper;

    /**
     * getTextOrCreate is called with a key and a default value for the global card sequence, the
     * vehicle count limits, the admin group, the blacklist grace days and the score override flag.
     */
    @Autowired
    private CoreConfigService coreConfigService;

    /**
     * A user listed here bypasses the vehicle count limit in myVehicleMax.
     */
    @Autowired
    private VmUnlimitedUserService vmUnlimitedUserService;

    @Autowired
    private VmVehicleConfigService vmVehicleConfigService;
    @Autowired
    private OgUserStudentMapper ogUserStudentMapper;

    /**
     * Also injected lazily. It is called only for rows flagged isUpgrade = 1 that have a source
     * vehicle id, from cardReceive() and draw().
     */
    @Autowired
    @Lazy
    private VmUpgradeApplicationService vmUpgradeApplicationService;

    @Autowired
    private VehicleTagRxService vehicleTagRxService;


    /**
     * 学生/老师校园通行证查询接口
     *
     * @param plateNo 通行证编号
     * @param userId  无通行证可用userId查询
     * @return
     */
    public CheckUserScoreVo checkUserScore(String plateNo, String userId) {
        // Resolves the user either from a pass-card number or from the given userId. The card path
        // needs a card in finish state and exactly one finished, undeleted vehicle bound to it. No
        // match, or two or more, raises an error instead of picking one.
        VmUserVehicle vehicleUser = null;
        if (StrUtil.isNotEmpty(plateNo)) {
            // Only a finished, undeleted card with this number matches, and getOne fails if two
            // such cards share the number.
            VmVehicleCard vehicleCard = vmVehicleCardService.getOne(
                    new QueryWrapper<VmVehicleCard>()
                            .eq("no", plateNo)
                            .eq("status", "finish")
                            .eq("is_deleted", 0)
            );

            if (vehicleCard == null) {
                throw new ApiException("通行证不存在或失效！");
            }
            List<VmUserVehicle> list = list(
                    new QueryWrapper<VmUserVehicle>()
                            .eq("vehicle_card_id", vehicleCard.getId())
                            .eq("status", "finish")
                            .eq("is_deleted", 0)
            );
            if (list == null || list.isEmpty()) {
                throw new ApiException("未查到通行证对应的车辆！");
            }
            if (list.size() > 1) {
                throw new ApiException("该通行证有多个车辆！");
            }
            vehicleUser = list.get(0);
        }
        // vehicleUser is null here only when plateNo was empty, so a userId is then the only way
        // left to find the person.
        if (vehicleUser == null && StrUtil.isEmpty(userId)) {
            throw new ApiException("无法获取到对应用户！");
        }

        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
        // When the card path found a vehicle, its owner id wins over any userId passed in. The
        // same rule is repeated for the user id set on the result below.
        String realUserId = vehicleUser != null && !StrUtil.isEmpty(plateNo) ? vehicleUser.getUserId() : userId;
        // The points already deducted are the term's full score minus the user's remaining score:
        // a term of 12 with 9 left reports 3.
        VmUserScore userScore = vmUserScoreService.getUserScore(realUserId, currentTerm);

        CheckUserScoreVo userScoreVo = new CheckUserScoreVo();
        // 设置当前周期已扣分数
        userScoreVo.setScore(currentTerm.getScore() - userScore.getScore());
        // 设置用户id
        userScoreVo.setUserId(vehicleUser != null && !StrUtil.isEmpty(plateNo) ? vehicleUser.getUserId() : userId);
        // 设置学习正加上限分
        userScoreVo.setStudyMaxScore(currentTerm.getStudyReduceMax() == null ? 0 : currentTerm.getStudyReduceMax());
        // 设置执勤(社会实践)正加上限分
        userScoreVo.setDutyMaxScore(currentTerm.getDutyScore() == null ? 0 : currentTerm.getDutyScore());
        // 设置其他类型正加上限分
        userScoreVo.setMaxAddMaxScore(currentTerm.getMaxAddScore() == null ? 0 : currentTerm.getMaxAddScore());
        // The three earned totals start at 0, so a user with no study-source records this term
        // still gets zeros rather than nulls.
        userScoreVo.setStudyScore(0);
        userScoreVo.setDutyScore(0);
        userScoreVo.setMaxAddScore(0);
        // Only records with source study in the current term count, and all three totals below are
        // taken from this one list.
        List<VmScoreRecord> userRecords = vmScoreRecordService.list(
                new QueryWrapper<VmScoreRecord>()
                        .eq("user_id", realUserId)
                        .eq("source", "study")
                        .eq("term_id", currentTerm.getId())
                        .eq("is_deleted", 0)
        );

        if (userRecords != null && !userRecords.isEmpty()) {
            // maxAddScore is the sum over every record in the list. The two filtered sums below
            // keep only titles containing the study keyword or the duty keyword. Example: records
            // of 2 (study title), 3 (duty title) and 1 (other title) give maxAddScore 6,
            // studyScore 2 and dutyScore 3.
            Integer studySumScore = userRecords.stream()
                    .flatMap(vehicleUserRecord -> Stream.of(vehicleUserRecord.getScore()))
                    .reduce(0, Integer::sum);
            userScoreVo.setMaxAddScore(studySumScore);
            Integer studyTitleScore = userRecords.stream()
                    .filter(vehicleUserRecord -> vehicleUserRecord.getTitle().contains("学习"))
                    .flatMap(vehicleUserRecord -> Stream.of(vehicleUserRecord.getScore()))
                    .reduce(0, Integer::sum);
            userScoreVo.setStudyScore(studyTitleScore);
            Integer dutyTitleScore = userRecords.stream()
                    .filter(vehicleUserRecord -> vehicleUserRecord.getTitle().contains("执勤"))
                    .flatMap(vehicleUserRecord -> Stream.of(vehicleUserRecord.getScore()))
                    .reduce(0, Integer::sum);
            userScoreVo.setDutyScore(dutyTitleScore);
        }
        return userScoreVo;
    }

    /**
     * Lists vehicles for the management page by joining vehicle, user and vehicle-type rows, all
     * undeleted. It adds optional exact filters on user id and status, plus the DTO's keyword
     * search across seven columns.
     */
    public Page<PageVehicleVo> pageList(PageVehicleDTO dto) {
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.eq("cu.is_deleted", 0);
        queryWrapper.eq("vvt.is_deleted", 0);
        if (!StrUtil.isEmpty(dto.getUserId())) {
            queryWrapper.eq("cu.id", dto.getUserId());
        }
        if (!StrUtil.isEmpty(dto.getStatus())) {
            queryWrapper.eq("vuv.status", dto.getStatus());
        }
        // Grouping by vehicle id keeps one row per vehicle even if the joins would fan out.
        queryWrapper.groupBy("vuv.id");
        // last() appends raw SQL at the very end, and a later last() call would replace it. The
        // CASE ranks finish 0, wait-judge 1, make-up 2, wait-draw 3, refused 4, logoff 6 and any
        // other status 5, so a cancel row sorts between refused and logoff. Ties are ordered
        // newest first.
        queryWrapper.last("order by CASE\n" +
                "\t\tWHEN vuv.STATUS = 'finish'  THEN 0 \n" +
                "\t\tWHEN vuv.STATUS = 'wait-judge'  THEN 1 \n" +
                "\t\tWHEN vuv.STATUS = 'make-up'  THEN 2 \n" +
                "\t\tWHEN vuv.STATUS = 'wait-draw'  THEN 3 \n" +
                "\t\tWHEN vuv.STATUS = 'refused'  THEN 4 \n" +
                "\t\tWHEN vuv.STATUS = 'logoff'  THEN 6 \n" +
                "\t\tELSE 5 \n" +
                "END ASC, vuv.create_time desc");
        dto.likeColumns(queryWrapper, "vvt.name", "cu.name", "vuv.plate_no", "vuv.owner_name", "vuv.owner_phone", "cu.no", "cu.id_card");
        Page<PageVehicleVo> page = dto.pageObj();
        // The rows are read back from page itself, which this mapper call fills.
        getBaseMapper().pageList(page, queryWrapper, unVehicleDataBaseBean.getName());
        // For finished vehicles, judgeRemark is reused to carry a failure reason for display.
        // First comes a refused recycle audit's remark. Then, if the latest renewal was refused,
        // that renewal's remark replaces it because it is assigned second. This costs one extra
        // mapper query per finished row on the page.
        page.getRecords().forEach(vehicle -> {
            if (Objects.equals(vehicle.getStatus(), "finish")) {
                if (Objects.equals(vehicle.getRecycleAuditStatus(), "refuse")) {
                    // 回收失败，把失败原因 赋值给 judgeRemark 给回收失败使用
                    vehicle.setJudgeRemark(vehicle.getRecycleAuditRemark());
                }

                VmVehicleRenewal latestRenewal = getBaseMapper().getLatestRenewal(vehicle.getId());
                if (latestRenewal != null && latestRenewal.getAuditStatus().equals("refuse")) {
                    vehicle.setJudgeRemark(latestRenewal.getAuditRemark());
                }
            }
        });
        return page;
    }

    /**
     * Handles a user's vehicle application in one of three ways: a new application, a resubmission
     * of an existing record, or a type change of an already finished vehicle. Afterwards every
     * member of the configured admin group is notified, and a chosen lottery win is marked as
     * used.
     */
    public void saveVehicle(SaveVehicleDTO dto, TokenBean bean) {
        // Existence is judged by an empty id on the returned user, which is rejected with error
        // code 112.
        RedisUser user = redisDataService.getUser(dto.getUserId());
        if (StrUtil.isEmpty(user.getId())) {
            throw new ApiException(112, "该用户不存在");
        }

        // Plate conflicts are looked up with byPateNo, which excludes this record's own id and
        // already ignores logoff, cancel and refused rows. A hit still in wait-judge gets its own
        // message, and any other match is reported as in use. An empty plate skips the check.
        if (!CharSequenceUtil.isEmpty(dto.getPlateNo())) {
            // 校验车牌号
            VmUserVehicle vmUserVehicle1 = byPateNo(dto.getPlateNo(), dto.getId());
            if (ObjectUtil.isNotEmpty(vmUserVehicle1)) {
                if (StrUtil.equals(vmUserVehicle1.getStatus(), "wait-judge")) {
                    throw new ApiException("车牌已经提交审核，请勿再次申请");
                }
                if (!("logoff".equals(vmUserVehicle1.getStatus())
                        || "refused".equals(vmUserVehicle1.getStatus())
                        || "cancel".equals(vmUserVehicle1.getStatus()))) {
                    throw new ApiException("车牌已被使用，请重新输入");
                }
            }
        }

        //申请的车辆
        VmUserVehicle vmUserVehicle = null;
        // An empty changeVehicleTypeId means an ordinary apply or edit. A non-empty one means a
        // type change, which never edits the original row but creates a new one.
        if (StrUtil.isEmpty(dto.getChangeVehicleTypeId())) {
            //拷贝申请信息
            vmUserVehicle = BeanUtil.copyProperties(dto, VmUserVehicle.class);
            // No id means a new application: it starts in wait-judge with the current time as
            // creation time, and saveOrUpdate below inserts it.
            if (CharSequenceUtil.isEmpty(dto.getId())) {
                vmUserVehicle.setCreateTime(DateUtil.date());
                vmUserVehicle.setStatus("wait-judge");
            } else {
                // Editing requires the row to exist. The plate is checked again only when it
                // actually changes, and in that case only a logoff match is tolerated.
                VmUserVehicle byId = getById(vmUserVehicle.getId());
                if (byId == null) {
                    throw new ApiException("用户车辆不存在，修改失败");
                }
                //车牌有变更时判断新车牌是否已被使用（已注销的除外）
                if (!CharSequenceUtil.isEmpty(dto.getPlateNo()) && !CharSequenceUtil.equals(byId.getPlateNo(), dto.getPlateNo())) {
                    VmUserVehicle vmUserVehicle1 = byPateNo(vmUserVehicle.getPlateNo(), vmUserVehicle.getId());
                    if (vmUserVehicle1 != null && !"logoff".equals(vmUserVehicle1.getStatus())) {
                        throw new ApiException("车牌已被使用，请重新输入");
                    }
                }
                //判断是否拒绝,是则状态修改
                if (CharSequenceUtil.equals(byId.getStatus(), "refused") || CharSequenceUtil.equals(byId.getStatus(), "logoff") || CharSequenceUtil.equals(byId.getStatus(), "cancel")) {
                    //判断是否为变更车辆类型，走不同的审核流程
                    if (StrUtil.isEmpty(byId.getChangeTypeId())) {
                        // A resubmitted refused, logoff or cancel record goes back to audit with
                        // its audit remark cleared. A record that came from a type change
                        // (changeTypeId set) returns to wait-formal-judge instead of wait-judge.
                        // For any other current status, the status copied from the DTO is kept.
                        vmUserVehicle.setUpdateTime(DateUtil.date());
                        vmUserVehicle.setStatus("wait-judge");
                        vmUserVehicle.setJudgeRemark("");
                    } else {
                        vmUserVehicle.setUpdateTime(DateUtil.date());
                        vmUserVehicle.setStatus("wait-formal-judge");
                        vmUserVehicle.setJudgeRemark("");
                    }

                }
            }
            // Each save clears the make-up remark and recomputes the pass expiry from the owner's
            // role through calVehicleExpireTime.
            vmUserVehicle.setMakeUpRemark("");

            vmUserVehicle.setExpireTime(calVehicleExpireTime(vmUserVehicle.getUserId()));
            //存储到数据库
            saveOrUpdate(vmUserVehicle);
        } else {
            //已有通过的车辆，基于原记录新建一条变更车辆类型的记录
            vmUserVehicle = getById(dto.getId());
            // The type-change path loads the original by the DTO id and requires it to be
            // finished.
            if (!StrUtil.equals(vmUserVehicle.getStatus(), "finish")) {
                throw new ApiException("你想申请的车辆还未通过，无法更换");
            }
            //获取旧车辆的信息
            VmUserVehicle newVmUserVehicle = BeanUtil.copyProperties(vmUserVehicle, VmUserVehicle.class, "id", "vehicleCardId", "plateNo");
            //覆盖为本次提交的信息（不含id）
            BeanUtil.copyProperties(dto, newVmUserVehicle, "id");
            // The new row copies the original except its id, card id and plate, then takes the
            // DTO's fields except id. It gets a fresh snowflake id, points back to the original
            // through changeTypeId and carries the requested type in wait-formal-judge. When
            // check() approves it, the original is logged off.
            newVmUserVehicle.setId(IdUtil.getSnowflakeNextIdStr());
            newVmUserVehicle.setChangeTypeId(vmUserVehicle.getId());
            newVmUserVehicle.setVehicleTypeId(dto.getChangeVehicleTypeId());
            newVmUserVehicle.setStatus("wait-formal-judge");
            // 存储到数据库
            saveOrUpdate(newVmUserVehicle);
        }

        // 发送消息给配置的管理员组，提醒有人申请车辆
        // 查询配置的group
        CoreConfigSystem textOrCreate = coreConfigService.getTextOrCreate("vehicle_registration_admin_group_id", "1863128957201895425");
        // The admin group id comes from a config key with a default value. Every user in that
        // group receives a MSG0050 notice with the applicant's role, name and the current time.
        String groupId = textOrCreate.getConfigVal();
        List<String> userIdListByGroupId = getBaseMapper().getUserIdListByGroupId(groupId);
        // The applicant named in the notice is the token holder (bean), not the user named by
        // dto.getUserId().
        RedisUser applyUser = redisDataService.getUser(bean.getId());
        userIdListByGroupId.forEach(userId -> {
            ApiMsg apiMsg = new ApiMsg("MSG0050", userId, "机动车申请固定卡通知", "");
            apiMsg.getParams().put("roleName", applyUser.getRoleName());
            apiMsg.getParams().put("name", applyUser.getName());
            apiMsg.getParams().put("time", DateUtil.now());
            apiMsg.getParams().put("carType", "电动自行车");
            messageSendUtil.sendMsg(apiMsg, userId);
        });
        /**
         * 选择了中奖名单时，把对应的中奖记录设置为已使用
         */
        if (StrUtil.isEmpty(dto.getLotteryId())) return;
        // With a lotteryId, the first matching win for this user and lottery is marked used, and
        // no match is silently ignored. This runs after the vehicle has been saved and the notices
        // sent.
        VmUserLottery vmUserLottery = vmUserLotteryService.getOne(new LambdaQueryWrapper<VmUserLottery>()
                .eq(VmUserLottery::getUserId, dto.getUserId())
                .eq(VmUserLottery::getLotteryId, dto.getLotteryId())
                .last("limit 1"));
        if (ObjectUtil.isNotEmpty(vmUserLottery)) {
            vmUserLottery.setStatus("used");
            vmUserLotteryService.updateById(vmUserLottery);
        }
    }

    /**
     * Admin variant of saving a vehicle. It is transactional, so the save, the approval and the
     * card pickup commit or roll back together when the call goes through the Spring proxy.
     */
    @Transactional
    public void saveManagerVehicle(SaveManagerVehicleDTO dto, TokenBean tokenBean) {
        // 拷贝到信息
        VmUserVehicle vmUserVehicle = BeanUtil.copyProperties(dto, VmUserVehicle.class);
        // 校验车牌号
        VmUserVehicle vmUserVehicle1 = byPateNo(vmUserVehicle.getPlateNo(), dto.getId());
        // On an edit, any other active record holding the non-empty plate is a conflict. On a
        // create, a match is a conflict unless it is refused or logoff, but byPateNo already
        // filters those out, so any match blocks.
        if (!StrUtil.isEmpty(vmUserVehicle.getId()) && vmUserVehicle1 != null && StrUtil.isNotEmpty(dto.getPlateNo()) && !StrUtil.equals(vmUserVehicle.getId(), vmUserVehicle1.getId())) {
            throw new ApiException("车牌已被使用，请重新输入");
        }
        if (StrUtil.isEmpty(vmUserVehicle.getId()) && (vmUserVehicle1 != null && (!StrUtil.equals("refused", vmUserVehicle1.getStatus()) && !StrUtil.equals("logoff", vmUserVehicle1.getStatus())))) {
            throw new ApiException("车牌已被使用，请重新输入");
        }
        // checkFlag marks a brand-new record so that it is auto-approved after the insert. Edits
        // keep their status.
        boolean checkFlag = false;
        // 判断id是否为空(为空代表新增，不为空代表更改)
        if (StrUtil.isEmpty(vmUserVehicle.getId())) {
            vmUserVehicle.setCreateTime(DateUtil.date());
            vmUserVehicle.setStatus("wait-judge");
            checkFlag = true;
        }
        // 计算通行证到期时间
        vmUserVehicle.setExpireTime(calVehicleExpireTime(vmUserVehicle.getUserId()));

        // 存储到数据库
        saveOrUpdate(vmUserVehicle);
        //判断本次是否是新增车辆
        if (checkFlag) {
            // 管理员免审核一键通过
            CheckDTO checkDTO = new CheckDTO();
            // 车辆id
            checkDTO.setId(vmUserVehicle.getId());
            // 已通过状态
            checkDTO.setStatus("finish");
            // check() runs the same approval as a manual audit, with the admin's token as
            // approver, including card creation, the message and the short link. It reads the row
            // by id, so the saveOrUpdate above must come first.
            check(checkDTO, tokenBean);
            // 获取管理员审核完的信息
            VmUserVehicle byId = getById(checkDTO.getId());
            // The row is read again because check() saved the new status. A wait-draw result is
            // then picked up at once through cardReceive().
            if (byId.getStatus().equals("wait-draw")) {
                CardDTO cardDTO = new CardDTO();
                cardDTO.setId(vmUserVehicle.getId());
                cardReceive(cardDTO, tokenBean);
            }
        }
    }

    /**
     * Returns the pass expiry for a user. The roles study, student, cj_student and gj_student end
     * at the graduation date computed from the student record's grade and educational system. If
     * no undeleted student record exists, the expiry is four years from now. Any other role gets
     * ten years from now.
     */
    public Date calVehicleExpireTime(String userId) {
        RedisUser redisUser = redisDataService.getUser(userId);
        String roleId = redisUser.getRoleId();

        if (StrUtil.equalsAny(roleId, "study", "student", "cj_student", "gj_student")) {
            OgUserStudent ogUserStudent = ogUserStudentMapper.selectOne(Wrappers.lambdaQuery(OgUserStudent.class)
                    .eq(OgUserStudent::getUserId, userId)
                    .eq(OgUserStudent::getIsDeleted, 0)
                    .last("limit 1")
            );
            if (ogUserStudent != null) {
                // 入学年份
                String entryYear = ogUserStudent.getGrade();
                // 获取学制
                String educationalSystem = ogUserStudent.getEducationalSystem();
                // 逻辑处理
                return GraduationCalculatorUtil.calculateGraduationDate(entryYear, educationalSystem);
            } else {
                // 不存在学生信息时默认返回四年
                return DateUtil.offset(DateUtil.date(), DateField.YEAR, 4);
            }
        }
        // Example: a non-student who applies now gets an expiry exactly ten years later, at the
        // same time of day.
        return DateUtil.offset(DateUtil.date(), DateField.YEAR, 10);
    }

    /**
     * Finds the newest active record with the given plate, other than the record with this id when
     * an id is given. Undeleted rows in logoff, cancel or refused are ignored, so a plate can be
     * reused once its previous holder reaches one of those states.
     */
    public VmUserVehicle byPateNo(String plateNo, String id) {
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("plate_no", plateNo);
        queryWrapper.ne(StrUtil.isNotEmpty(id), "id", id);
        queryWrapper.notIn("status", "logoff", "cancel", "refused");
        queryWrapper.orderByDesc("create_time");
        // limit 1 keeps getOne from failing when several rows share the plate, and the newest one
        // wins by the order above.
        queryWrapper.last("limit 1");
        return getOne(queryWrapper);
    }

    /**
     * 司机端调用车辆列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleVo> pageVehicleVo(VehicleDTO dto) {
        // Lists currently valid passes: undeleted, finished and with expire_time still in the
        // future. Each optional filter below is added only when its DTO field is non-empty. The
        // time bounds are strict (gt/lt) and use the strings as given.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.gt("vuv.expire_time", DateUtil.date());
        queryWrapper.eq("vuv.status", "finish");
        // 按用户类型查询
        if (!StrUtil.isEmpty(dto.getType())) {
            queryWrapper.eq("cu.type", dto.getType());
        }

        // 查询回收状态的类型
        if (ObjectUtil.isNotNull(dto.getRecycleStatus())) {
            queryWrapper.eq("vuv.recycle_status", dto.getRecycleStatus());
        }
        // 按回收审核状态查询
        if (!StrUtil.isEmpty(dto.getRecycleAuditStatus())) {
            queryWrapper.eq("vuv.recycle_audit_status", dto.getRecycleAuditStatus());
        }

        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleId()), "crg.id", dto.getRoleId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getDepartmentName()), "vuv.department_name", dto.getDepartmentName());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getCreateTimeStart()), "vuv.create_time", dto.getCreateTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getCreateTimeEnd()), "vuv.create_time", dto.getCreateTimeEnd());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getCardDrawTimeStart()), "vvc.draw_time", dto.getCardDrawTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getCardDrawTimeEnd()), "vvc.draw_time", dto.getCardDrawTimeEnd());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getRecycleTimeStart()), "vuv.recycle_time", dto.getRecycleTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getRecycleTimeEnd()), "vuv.recycle_time", dto.getRecycleTimeEnd());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getNo()), "cu.no", dto.getNo());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getName()), "vuv.owner_name", dto.getName());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPhone()), "vuv.owner_phone", dto.getPhone());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPlateNo()), "vuv.plate_no", dto.getPlateNo());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getCardNo()), "vvc.no", dto.getCardNo());
        // Newest update comes first. likeColumns then adds the DTO's keyword search over owner
        // name, plate and card number.
        queryWrapper.orderByDesc("vuv.update_time");

        // 增加模糊查询
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.plate_no", "vvc.no");

        // pageObj() builds the page from the DTO. vehicleExcel sets pageSize -1 before calling
        // this method so that all rows come back in one page.
        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().pageVehicleVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    /**
     * 司机端调用车辆列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleVo> userPage(VehicleDTO dto) {
        // Unlike pageVehicleVo, this query has no expiry filter and groups by user_id, so it
        // returns one row per user who has at least one finished vehicle.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.eq("cu.is_deleted", 0);
        if (!StrUtil.isEmpty(dto.getType())) {
            queryWrapper.eq("cu.type", dto.getType());
        }
        if (StrUtil.isNotEmpty(dto.getNo())) {
            queryWrapper.like("cu.no", dto.getNo());
        }

        if (ObjectUtil.isNotNull(dto.getRecycleStatus())) {
            queryWrapper.eq("vuv.recycle_status", dto.getRecycleStatus());
        }

        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleId()), "crg.id", dto.getRoleId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getDepartmentName()), "vuv.department_name", dto.getDepartmentName());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getCreateTimeStart()), "vuv.create_time", dto.getCreateTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getCreateTimeEnd()), "vuv.create_time", dto.getCreateTimeEnd());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getCardDrawTimeStart()), "vvc.draw_time", dto.getCardDrawTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getCardDrawTimeEnd()), "vvc.draw_time", dto.getCardDrawTimeEnd());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getRecycleTimeStart()), "vuv.recycle_time", dto.getRecycleTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getRecycleTimeEnd()), "vuv.recycle_time", dto.getRecycleTimeEnd());
        queryWrapper.eq("vuv.status", "finish");
        queryWrapper.groupBy("vuv.user_id");
        queryWrapper.orderByDesc("vuv.update_time");

        // 增加模糊查询
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone", "vuv.plate_no", "vvc.no", "cu.no");

        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().pageVehicleVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    /**
     * Lists the token holder's own vehicles. The user id comes from the token and not the DTO, so
     * the DTO cannot widen the query to other users.
     */
    public Page<VehicleVo> myPageVehicleVo(VehicleDTO dto, TokenBean tokenBean) {
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.eq("cu.is_deleted", 0);
        queryWrapper.eq("vuv.user_id", tokenBean.getId());
        if (!StrUtil.isEmpty(dto.getType())) {
            queryWrapper.eq("cu.type", dto.getType());
        }
        // With no status filter, cancelled records are hidden. With a status given, exactly that
        // status is shown, cancel included.
        queryWrapper.ne(StrUtil.isEmpty(dto.getStatus()), "vuv.status", "cancel");
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getStatus()), "vuv.status", dto.getStatus());
        queryWrapper.orderByDesc("vuv.update_time");

        // 增加模糊查询
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone", "vuv.plate_no");

        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().pageVehicleVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    // 将车辆设为已删除
    public void delVehicle(String id) {
        // Soft delete: sets is_deleted to 1 and updates update_time. An unknown id does nothing.
        VmUserVehicle byId = getById(id);
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            byId.setIsDeleted(1);
            updateById(byId);
        }
    }

    /**
     * Sets logoff with the given remark without any role or graduation check, unlike the logoff
     * branch of updateVehicle. An unknown id does nothing.
     */
    public void logoffVehicle(LogoffDTO dto) {
        VmUserVehicle byId = getById(dto.getId());
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            byId.setStatus("logoff");
            byId.setLogoffRemark(dto.getLogoffRemark());
            updateById(byId);
        }
    }

    /**
     * 更新车辆信息
     *
     * @param dto
     */
    @Transactional
    public void updateVehicle(UpdatevehicleDTO dto) {
        // The DTO is copied onto a fresh entity and saved with saveOrUpdate, so only the values
        // the DTO carries are written. A missing id is rejected first.
        VmUserVehicle byId = BeanUtil.copyProperties(dto, VmUserVehicle.class);
        if (byId.getId() == null) throw new ApiException("请选择车辆");
        byId.setUpdateTime(DateUtil.date());
        // Entering make-up stamps lastMakeUpTime. canMakeUp() compares this time with the current
        // term start to allow one make-up per term.
        if (StrUtil.equals("make-up", dto.getStatus())) {
            byId.setLastMakeUpTime(DateUtil.date());
        }
        //注销车辆：教师、其他校内人员不能注销，其余用户需已到毕业时间才能注销
        if (StrUtil.equals("logoff", dto.getStatus())) {
            // Logoff is refused for the teacher and other roles. For everyone else, the grade and
            // educational system from the cached user must both be present and numeric.
            VmUserVehicle userVehicle = getById(byId.getId());
            String userId = userVehicle.getUserId();
            RedisUser user = redisDataService.getUser(userId);
            String roleId = user.getRoleId();
            if ("teacher".equals(roleId) || "other".equals(roleId)) {
                throw new ApiException("无法注销车辆通行证");
            }
            // 获取入学年份
            String grade = user.getGrade();
            // 获取学制信息
            String educationalSystem = user.getEducationalSystem();
            if (StrUtil.isEmpty(educationalSystem) || StrUtil.isEmpty(grade)) {
                throw new ApiException("车辆通行证未过期，无法注销");
            }
            // 处理入学年份
            try {
                Integer userGrade = Integer.valueOf(grade);
                // The entry year must lie within 1000..3000. Example: entry year Y with a system
                // of 4 gives midnight on the first of July of year Y+4. A logoff before that
                // instant is rejected, and one on or after it is allowed.
                if (userGrade > 3000 || userGrade < 1000) {
                    throw new ApiException("车辆通行证未过期，无法注销");
                }
                Integer educationalSystemGrade = Integer.valueOf(educationalSystem);
                Integer gradeGrade = userGrade + educationalSystemGrade;
                String graduationTime = gradeGrade + "-07-01 00:00:00";
                DateTime parse = DateUtil.parse(graduationTime);
                DateTime now = DateUtil.date();
                if (DateUtil.compare(now, parse) < 0) {
                    throw new ApiException("车辆通行证未过期，无法注销");
                }
            } catch (NumberFormatException e) {
                // A non-numeric grade or system ends up here and gets the same not-yet-expired
                // message as every other rejection in this block.
                throw new ApiException("车辆通行证未过期，无法注销");
            }

        }
        saveOrUpdate(byId);
    }

    /**
     * 司机端调用车辆审核列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleVo> pageCheck(VehicleCheckDTO dto) {
        // Audit list for administrators, where the status filter picks a mode. expired and
        // not_expired split finished vehicles at the current time. effect keeps finished,
        // unexpired vehicles and drops users on the current term's blacklist. Any other value is
        // matched exactly, and no status shows the in-process and closed states.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        //查询车辆状态
        if (!StrUtil.isEmpty(dto.getStatus())) {
            //查询过期和非过期的车辆
            if ("expired".equals(dto.getStatus())) {
                queryWrapper.eq("vuv.status", "finish");
                queryWrapper.le("vuv.expire_time", DateUtil.date());
            } else if ("not_expired".equals(dto.getStatus())) {
                queryWrapper.eq("vuv.status", "finish");
                queryWrapper.gt("vuv.expire_time", DateUtil.date());
            } else if ("effect".equals(dto.getStatus())) {
                // 有效：已通过且未过期，并排除当前周期黑名单中的用户
                // 查询有效的车辆
                queryWrapper.eq("vuv.status", "finish");
                queryWrapper.gt("vuv.expire_time", DateUtil.date());
                // 查询黑名单存在的数据
                StatusPageDTO statusPageDTO = new StatusPageDTO();
                // pageSize -1 fetches the whole blacklist in one page. Status 0 and the current
                // term id select the entries whose users are then excluded.
                statusPageDTO.setPageSize(-1L);
                statusPageDTO.setStatus("0");
                VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
                statusPageDTO.setTermId(currentTerm.getId());
                Page<BlackListVo> blackListVoPage = vehicleTagRxService.blacklistPage(statusPageDTO);
                List<String> userIds = blackListVoPage.getRecords().stream().map(BlackListVo::getUserId).collect(Collectors.toList());
                // The notIn condition is skipped for an empty list, because an empty NOT IN would
                // not form valid SQL.
                if (!userIds.isEmpty()) {
                    queryWrapper.notIn("vuv.user_id", userIds);
                }
            } else {
                queryWrapper.eq("vuv.status", dto.getStatus());
            }
        } else {
            // The default view covers seven states, all except finish.
            List<String> status = CollUtil.newArrayList("wait-judge", "refused", "wait-draw", "logoff", "cancel", "make-up", "under-draw");
            queryWrapper.in("vuv.status", status);
        }
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getCollegeName()), "vuv.college_name", dto.getCollegeName());
        //增加年级查询
        if (StrUtil.isNotEmpty(dto.getGrade())){
            queryWrapper.eq("vuv.grade", dto.getGrade());
        }

        //查询用户类型
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleId()), "crg.id", dto.getRoleId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getDepartmentName()), "vuv.department_name", dto.getDepartmentName());
        queryWrapper.gt(StrUtil.isNotEmpty(dto.getCreateTimeStart()), "vuv.create_time", dto.getCreateTimeStart());
        queryWrapper.lt(StrUtil.isNotEmpty(dto.getCreateTimeEnd()), "vuv.create_time", dto.getCreateTimeEnd());
        queryWrapper.like(StrUtil.isNotBlank(dto.getAreaIdName()), "vuv.area_ids", dto.getAreaIdName());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getNo()), "cu.no", dto.getNo());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getName()), "vuv.owner_name", dto.getName());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPhone()), "vuv.owner_phone", dto.getPhone());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getPlateNo()), "vuv.plate_no", dto.getPlateNo());
        queryWrapper.like(StrUtil.isNotEmpty(dto.getVehicleCardNo()), "vvc.no", dto.getVehicleCardNo());
        //增加多条件模糊搜索
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone", "vuv.plate_no", "cu.no");
        //根据车辆状态排序，再根据创建时间排序
        queryWrapper.last("order by statusSort,vuv.create_time desc");
        // last() appends the raw ORDER BY on statusSort, then on creation time with the newest
        // first. No orderBy is set on this wrapper because the raw clause already carries the
        // ordering.
        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().pageVehicleVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    /**
     * 学生用户管理端调用车辆审核列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleVo> auditApp(VehicleCheckDTO dto, String userId) {
        // Audit list for the mobile management view, queried through auditVehiclePage. Status
        // other excludes wait-judge, cancel and wait-formal-judge. Status judge uses LIKE, so it
        // matches every status containing that word, such as wait-judge and wait-formal-judge. Any
        // other status is matched exactly.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        //查询车辆状态
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            if ("other".equals(dto.getStatus())) {
                queryWrapper.ne("vuv.status", "wait-judge");
                queryWrapper.ne("vuv.status", "cancel");
                queryWrapper.ne("vuv.status", "wait-formal-judge");
            } else {
                if (StrUtil.equals("judge", dto.getStatus())) {
                    queryWrapper.like("vuv.status", dto.getStatus());
                } else {
                    queryWrapper.eq("vuv.status", dto.getStatus());
                }


            }
        }
        //查询车辆类型
        if (StrUtil.isNotEmpty(dto.getVehicleType())) {
            queryWrapper.eq("vehicle_type_id", dto.getVehicleType());
        }
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.eq("cu.is_deleted", 0);
        //增加多条件模糊搜索
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone");

        // An order supplied by the caller replaces the default. The default CASE ranks wait-judge
        // 1, wait-draw 2, finish 3, refused 4 and logoff 5. Any other status gets NULL from the
        // CASE, so where it sorts depends on how the database orders NULLs.
        if (StrUtil.isNotEmpty(dto.getOrder())) {
            dto.doOrder(queryWrapper);
        } else {
            //从申请审核(已申请)-->制卡(已申请)-->通过(已通过)-->未通过(已打回)-->已注销
            queryWrapper.last("order by (case when vuv.status='wait-judge' then 1 when vuv.status='wait-draw' then 2 when vuv.status='finish' then 3 when vuv.status='refused' then 4 when vuv.status='logoff' then 5 end),update_time desc");
        }

        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().auditVehiclePage(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    /**
     * 司机端我调用车辆审核列表
     *
     * @param dto
     * @param userId
     * @return
     */
    public Page<VehicleVo> myPageCheck(PageDTO dto, String userId) {
        // Returns the given user's undeleted vehicles in finish or make-up, with keyword search on
        // owner name and phone. No explicit order is set.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.eq("vuv.user_id", userId);
        queryWrapper.in("vuv.status", "finish", "make-up");
        dto.likeColumns(queryWrapper, "vuv.owner_name", "vuv.owner_phone");
        Page<VehicleVo> page = dto.pageObj();
        getBaseMapper().pageVehicleVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    /**
     * 车辆审核
     *
     * @param dto
     * @param tokenBean
     * @return
     */
    @Transactional
    public String check(CheckDTO dto, TokenBean tokenBean) {
        //判断是否进行了车辆选择
        if (StrUtil.isEmpty(dto.getId())) {
            throw new ApiException("请上传记录ID");
        }
        // Audits one or more vehicles given as a comma-separated id list. Each vehicle is handled
        // fully in turn: status change, optional card creation, save, judge hook, short link and
        // message. An id that does not exist stops the call with an error. Through the proxy,
        // @Transactional then also rolls back the ids already handled in the same call.
        String[] split = dto.getId().split(",");
        for (String s : split) {
            VmUserVehicle vmUserVehicle = getById(s);
            if (ObjectUtil.isEmpty(vmUserVehicle)) {
                throw new ApiException("未查到车辆信息");
            }
            vmUserVehicle.setUpdateTime(DateUtil.date());
            vmUserVehicle.setJudgeRemark(dto.getJudgeRemark());
            // The owner is fetched first because the owner's role and number shape the card
            // number, and the owner's name and number go into the message.
            RedisUser redisUser = redisDataService.getUser(vmUserVehicle.getUserId());
            ApiMsg apiMsg;
            //判断是否通过
            if (StrUtil.equals("finish", dto.getStatus())) {
                // type结果为1表示待制卡
                VmVehicleType byId1 = vmVehicleTypeService.getById(vmUserVehicle.getVehicleTypeId());
                // Approval needs the vehicle's type to exist. If this row replaces an older
                // vehicle through changeTypeId and that vehicle is still finished, the older one
                // is logged off, so a type change leaves only the new row active.
                if (ObjectUtil.isEmpty(byId1)) throw new ApiException("不存在该车辆类型");
                VmUserVehicle oldVehicle = getById(vmUserVehicle.getChangeTypeId());
                if (ObjectUtil.isNotEmpty(oldVehicle) && StrUtil.equals(oldVehicle.getStatus(), "finish")) {
                    oldVehicle.setStatus("logoff");
                    saveOrUpdate(oldVehicle);
                }
                // Types with isVehicleCard 1 go to under-draw and get a card below. Other types
                // are finished at once.
                vmUserVehicle.setStatus(byId1.getIsVehicleCard() == 1 ? "under-draw" : "finish");
                //车辆类型需要卡片时生成新通行证
                if (byId1.getIsVehicleCard() == 1) {
                    // 编号：前缀 + 全局序号（至少五位）
                    VehicleCardDTO cardDto = new VehicleCardDTO();
                    cardDto.setStatus("wait-draw");
                    cardDto.setRoleId(redisUser.getRoleId());
                    // 指定查询页码大小为全部
                    cardDto.setPageSize(-1L);
                    // 学生-入学年份后两位 教职工-工号前两位
                    if (!redisUser.getRoleId().equals("student") && !redisUser.getRoleId().equals("study")) {
                        // 获取当前年份
                        int fullYear = DateUtil.thisYear();
                        // For non-student roles, the prefix is the type's own start letter if it
                        // has one, else J for teacher and W for other roles. The first two
                        // characters of the user's number follow. Example: a teacher numbered
                        // 19xxxx, on a type with no letter, gets J19.
                        String yearStr = String.valueOf(fullYear);
                        String lastTwoDigits = yearStr.substring(yearStr.length() - 2);
                        //教职员工编号开头字母
                        // 判断开头字母卡类型的开头字母是否有值，没有值则按默认逻辑进行后续赋值
                        String cardStartWith = (StrUtil.isNotBlank(byId1.getCardNoStartLetter()) ? byId1.getCardNoStartLetter() :
                                redisUser.getRoleId().equals("teacher") ? "J" : "W") +
                                redisUser.getNo().substring(0, 2);
                        cardDto.setStartWith(cardStartWith);
                        cardDto.setUnderDraw("under-draw");
                    } else {
                        // 1、首先判断 年级是否有传递设置使用年级，没有使用传递就直接使用用户数据
                        String grade = StrUtil.isNotEmpty(vmUserVehicle.getGrade()) ? vmUserVehicle.getGrade() : redisUser.getGrade();
                        // For the student and study roles, the grade comes from the vehicle row if
                        // set, else from the user, and must be exactly four digits. The prefix is
                        // the type's letter if set, else B for student and Y for study, followed
                        // by the last two digits of the grade: grade 2023 gives B23.
                        if (!StrUtil.isNotEmpty(grade)) {
                            throw new ApiException("请选择年级");
                        }
                        if (grade.length() != 4 || !grade.matches("\\d+")) {
                            throw new ApiException("请选择正确的年级");
                        }
                        // 2、设置grade前缀，截取后两位
                        String gradeYear = grade.substring(2);
                        // 学员编号开头字母
                        String cardStartWith = StrUtil.isNotBlank(byId1.getCardNoStartLetter()) ? byId1.getCardNoStartLetter() :
                                redisUser.getRoleId().equals("student") ? "B" : "Y";
                        cardDto.setStartWith(cardStartWith + gradeYear);
                        // 查询正在制作的
                        cardDto.setUnderDraw("under-draw");
                    }
                    // 最新全局生成卡片的编号
                    CoreConfigSystem globalCardNo = coreConfigService.getTextOrCreate("global_card_no", "00000");
                    // The sequence is shared by all prefixes. The stored value is parsed,
                    // incremented and zero-padded to five digits up to 99999, then written
                    // unpadded beyond that. Example: a stored 00042 becomes 00043, so the card is
                    // B2300043, while a stored 99999 becomes 100000. A non-numeric stored value
                    // throws NumberFormatException.
                    String globalCardNoNumberStr = globalCardNo.getConfigVal();
                    long number = Long.parseLong(globalCardNoNumberStr);
                    number += 1;
                    String newNumberStr;
                    if (number <= 99999) {
                        newNumberStr = String.format("%05d", number);
                    } else {
                        newNumberStr = String.valueOf(number);
                    }
                    String newNo = cardDto.getStartWith() + newNumberStr;
                    //保存新通行证并关联到车辆
                    VmVehicleCard newCard = new VmVehicleCard();
                    newCard.setUserId(vmUserVehicle.getUserId());
                    newCard.setRoleId(redisUser.getRoleId());
                    newCard.setStatus("wait-draw");
                    newCard.setNo(newNo);
                    // The card is saved first so that its generated id can be linked to the
                    // vehicle. The counter is written back only after the card exists.
                    vmVehicleCardService.save(newCard);
                    vmUserVehicle.setVehicleCardId(newCard.getId());
                    // 更新全局最新编号
                    globalCardNo.setConfigVal(newNumberStr);
                    coreConfigService.updateById(globalCardNo);
                }
                // The link to the replaced vehicle is cleared on approval, so a later resubmission
                // of this row goes back to wait-judge rather than wait-formal-judge.
                vmUserVehicle.setChangeTypeId("");
                apiMsg = new ApiMsg("MSG0019", vmUserVehicle.getUserId(), "非机动车申请审核通过", "student/vehicle");
            } else {
                // Any status other than finish is stored as given from the DTO, with MSG0020 as
                // the rejection notice.
                apiMsg = new ApiMsg("MSG0020", vmUserVehicle.getUserId(), "非机动车申请审核不通过", "student/vehicle");
                vmUserVehicle.setStatus(dto.getStatus());
            }

            // 如果拒绝了，清理卡片数据
            if (StrUtil.equals(vmUserVehicle.getStatus(), "refused") && StrUtil.isNotEmpty(vmUserVehicle.getVehicleCardId())) {
                // On refusal, a linked card is released: its draw time and user are cleared and
                // its status reset to wait-draw. This uses an update wrapper because updateById
                // skips null fields by default. The vehicle then drops its card id.
                VmVehicleCard card = vmVehicleCardService.getById(vmUserVehicle.getVehicleCardId());
                if (ObjectUtil.isNotEmpty(card)) {
                    LambdaUpdateWrapper<VmVehicleCard> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.eq(DaoBase::getId, card.getId())
                            .set(VmVehicleCard::getDrawTime, null)
                            .set(VmVehicleCard::getStatus, "wait-draw")
                            .set(VmVehicleCard::getUserId, null);
                    vmVehicleCardService.update(wrapper);
                }
                vmUserVehicle.setVehicleCardId("");
            }

            // The approver id and the token's extra value, stored as the approver name, are
            // stamped with the current time for approvals and refusals alike.
            vmUserVehicle.setJudgeUserId(tokenBean.getId());
            vmUserVehicle.setJudgeUserName(tokenBean.getExtra());
            vmUserVehicle.setJudgeTime(DateUtil.date());
            saveOrUpdate(vmUserVehicle);

            // The judge hook runs after the save and receives the entity with its final status and
            // card id.
            vmVehicleJudgeBaseHandler.onJudge(vmUserVehicle);

            //注册短链接
            String shortLink = "";
            // A short link to the vehicle page is requested from the configured service with a
            // JSON body and a ten-second timeout. Only a successful parsed response supplies the
            // URL. Otherwise slink stays an empty string and the message still goes out.
            ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
            //链接
            String link = "{}/{}/{}?id={}";
            link = StrUtil.format(link, globalConfig.getHost(), globalConfig.getService(), "index/slink/vehicle", vmUserVehicle.getId());
            requestDTO.setLink(link);
            requestDTO.setAppKey("YOUR_APP_KEY");
            requestDTO.setQuery("pasd");
            requestDTO.setSign("YOUR_APP_KEY");
            String result = OkHttpUtil.post(shortLinkUrl, OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10 * 1000);
            ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
            });
            if (apiResp != null && apiResp.successful()) {
                shortLink = apiResp.getData().getUrl();
            }
            apiMsg.getParams().put("slink", shortLink);
            apiMsg.getParams().put("userName", redisUser.getName());
            apiMsg.getParams().put("createTime", vmUserVehicle.getCreateTime());
            apiMsg.getParams().put("plateNo", vmUserVehicle.getPlateNo());
            // The message is addressed by the user's number, not by the user's id.
            messageSendUtil.sendMsg(apiMsg, redisUser.getNo());
        }
        //返回下一条车辆待审核信息的id
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        // After the loop, the method returns the id of the next wait-judge vehicle for the
        // approver to open, or null when none remain. The optional college, major and class narrow
        // the choice, and the oldest update comes first.
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("status", "wait-judge");
        queryWrapper.ne("id", dto.getId());
        // 按传入的院系/专业/班级筛选下一条待审核车辆
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getCollegeName()), "college_name", dto.getCollegeName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getMajorName()), "major_name", dto.getMajorName());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getClassName()), "class_name", dto.getClassName());
        // 优先审核最早提交的申请
        queryWrapper.orderByAsc("update_time");
        queryWrapper.last("limit 1");
        VmUserVehicle one = getOne(queryWrapper);
        if (ObjectUtil.isNotEmpty(one)) {
            return one.getId();
        }
        return null;
    }

    /**
     * 司机端调用车辆
     *
     * @param vehicle
     */

    public VehicleInFoVo vehicleInFo(String vehicle) {
        // Looks up one vehicle by any of four identifiers: plate, card id, vehicle id or card
        // number. No deleted or status filter applies, and limit 1 without an order leaves the
        // choice among several matches to the database.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        queryWrapper.and(q -> q
                .eq("vuv.plate_no", vehicle)
                .or().eq("vuv.vehicle_card_id", vehicle)
                .or().eq("vuv.id", vehicle)
                .or().eq("vvc.no", vehicle));
        queryWrapper.last("limit 1");
        VehicleInFoVo vehicleInFoVo = getBaseMapper().info(queryWrapper, unVehicleDataBaseBean.getName());

        if (ObjectUtil.isEmpty(vehicleInFoVo)) {
            throw new ApiException("未查到车辆信息");
        }
        // reduceScore is the points deducted this term: the term score minus the user's score row,
        // or 0 when the user has no row yet.
        VmModeTerm vmModeTerm = vmModeTermService.getCurrentTerm();
        QueryWrapper<VmUserScore> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("user_id", vehicleInFoVo.getUserId());
        wrapper.eq("term_id", vmModeTerm.getId());
        wrapper.last("limit 1");
        VmUserScore one = SpringUtil.getBean(VmUserScoreService.class).getOne(wrapper);
        vehicleInFoVo.setReduceScore(0);
        if (ObjectUtil.isNotEmpty(one)) {
            //查询总分 及 扣罚得分
            vehicleInFoVo.setReduceScore(vmModeTerm.getScore() - one.getScore());
        }
        //查询学习加分情况
        QueryWrapper<VmScoreRecord> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("is_deleted", 0);
        queryWrapper1.eq("user_id", vehicleInFoVo.getUserId());
        queryWrapper1.eq("term_id", vmModeTerm.getId());
        queryWrapper1.eq("source", "study");
        // sumScore adds up this term's study-source records for the user, and the result is
        // reported as studyScore.
        int score = SpringUtil.getBean(VmScoreRecordService.class).getBaseMapper().sumScore(queryWrapper1);
        vehicleInFoVo.setStudyScore(score);
        return vehicleInFoVo;
    }

    public List<String> vehicleSearch(String vehicle) {
        // Fuzzy search over finished, undeleted vehicles. Plate, user number and card number match
        // by substring, and the vehicle id must match exactly. The newest update comes first.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.in("vuv.status", "finish");
        queryWrapper.and(q -> q
                .like("vuv.plate_no", vehicle)
                .or().eq("vuv.id", vehicle)
                .or().like("ou.no", vehicle)
                .or().like("vvc.no", vehicle));
        queryWrapper.orderByDesc("vuv.update_time");

        return getBaseMapper().vehicleSearch(queryWrapper);
    }

    /**
     * 车辆信息重复记录查询
     *
     * @param vehicle
     * @return
     */
    public VehicleInFoVo vehicleInFoRecord(String vehicle) {
        // Works like vehicleInFo, but only undeleted finished vehicles count, the user number also
        // matches, and the most recently updated match is chosen. It refuses users who have no
        // score left.
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vuv.is_deleted", 0);
        queryWrapper.in("vuv.status", "finish");
        queryWrapper.and(q -> q
                .eq("vuv.plate_no", vehicle)
                .or().eq("vuv.vehicle_card_id", vehicle)
                .or().eq("vuv.id", vehicle)
                .or().eq("vvc.no", vehicle)
                .or().eq("cu.no", vehicle));
        queryWrapper.orderByDesc("vuv.update_time");
        queryWrapper.last("limit 1");

        VehicleInFoVo vehicleInFoVo = getBaseMapper().info(queryWrapper, unVehicleDataBaseBean.getName());
        if (ObjectUtil.isEmpty(vehicleInFoVo)) {
            throw new ApiException("未查到车辆信息");
        }
        //查询当前学期的用户车辆信息
        VmModeTerm vmModeTerm = vmModeTermService.getCurrentTerm();
        // Unlike vehicleInFo, a missing current term is reported as an error here.
        if (vmModeTerm == null) {
            throw new ApiException("当前未配置计分周期");
        }
        QueryWrapper<VmUserScore> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("user_id", vehicleInFoVo.getUserId());
        wrapper.eq("term_id", vmModeTerm.getId());
        wrapper.last("limit 1");
        VmUserScore vmUserScore = SpringUtil.getBean(VmUserScoreService.class).getOne(wrapper);
        // 判断当前用户的分数是否大于12分，若是（并且配置false）则提示当前用户分数大于12不能添加记录
        int currentScore = vmModeTerm.getScore();
        // currentScore starts at the term's full score, so a user without a score row counts as
        // untouched. When the remaining score is 0 or less, the lookup fails unless config
        // score_ge_12_enable_add_record is exactly true. Example: a term of 12 and a score row of
        // 0 give reduceScore 12, and with the default false the call fails.
        vehicleInFoVo.setReduceScore(0);
        if (ObjectUtil.isNotEmpty(vmUserScore)) {
            //查询总分 及 扣罚得分
            currentScore = vmUserScore.getScore();
            vehicleInFoVo.setReduceScore(vmModeTerm.getScore() - currentScore);

        }
        CoreConfigSystem scoreGe12EnableAddRecordConfig = coreConfigService.getTextOrCreate("score_ge_12_enable_add_record", "false");
        if (currentScore <= 0 && !"true".equals(scoreGe12EnableAddRecordConfig.getConfigVal())) {
            throw new ApiException("当前用户计分大于12分，不能继续添加违章记录");
        }

        //查询学习加分情况
        QueryWrapper<VmScoreRecord> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("is_deleted", 0);
        queryWrapper1.eq("user_id", vehicleInFoVo.getUserId());
        queryWrapper1.eq("term_id", vmModeTerm.getId());
        queryWrapper1.eq("source", "study");
        int score = SpringUtil.getBean(VmScoreRecordService.class).getBaseMapper().sumScore(queryWrapper1);
        vehicleInFoVo.setStudyScore(score);
        return vehicleInFoVo;
    }

    /**
     * 车辆信息Excel
     *
     * @param dto
     * @return
     */
    public String vehicleExcel(VehicleDTO dto) {
        // pageSize -1 makes MyBatis-Plus return every matching row in one page. The export reuses
        // pageVehicleVo with all its filters, so it holds only finished, unexpired vehicles.
        dto.setPageSize(-1L);
        Page<VehicleVo> vehicleVoPage = pageVehicleVo(dto);

        // The file goes to a random path under the upload area, and its web path is returned for
        // download. LongestMatchColumnWidthStyleStrategy sizes each column to its longest cell.
        FileUploadPath exportFile = FileUploadPath.random("xlsx");
        List<ExportVehicleListVo> exportVehicleListVos = BeanUtil.copyToList(vehicleVoPage.getRecords(), ExportVehicleListVo.class);
        EasyExcel
                .write(exportFile.getAbsolutePath(), ExportVehicleListVo.class)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                .sheet("车辆信息表")
                .doWrite(exportVehicleListVos);
        return exportFile.getHttpPath();
    }


    /**
     * 车辆审核导出信息
     *
     * @param dto
     * @return
     */

    public String checkExcel(VehicleCheckDTO dto) {
        // Exports the audit list with pageCheck's filters and no paging, then derives display
        // columns for each row before writing.
        dto.setPageSize(-1L);
        Page<VehicleVo> vehicleVoPage = pageCheck(dto);

        List<ExportVehicleCheckVo> exportVehicleCheckVos = BeanUtil.copyToList(vehicleVoPage.getRecords(), ExportVehicleCheckVo.class);

        // Each row is changed in place. Rows without a user number skip the year and graduation
        // columns, and rows without a card keep userCode empty. isUpgradeText reads 是 only when
        // isUpgrade is exactly 1, so a null value shows 否.
        exportVehicleCheckVos.forEach(exportVehicleCheckVo -> {
            // 获取到用户工号
            if (exportVehicleCheckVo.getNo() != null) {
                // yearCode defaults to the first two characters of the user number. For the two
                // student identity labels with a grade, it becomes the grade's last two digits, so
                // 2021 gives 21.
                exportVehicleCheckVo.setYearCode(exportVehicleCheckVo.getNo().substring(0, 2));
                // 处理入学年份
                if (StrUtil.equalsAny(exportVehicleCheckVo.getIdentity(), "本科生", "研究生") && StrUtil.isNotEmpty(exportVehicleCheckVo.getGrade())) {
                    exportVehicleCheckVo.setYearCode(exportVehicleCheckVo.getGrade().substring(2));
                }
                // graduationTime starts as the first two characters of the number. It gains 4 for
                // the first identity label checked below, or 3 for the second, and then gets a
                // month suffix. Example: number 21xxxx under the first label gives 25 plus the
                // suffix. A non-numeric prefix is left unchanged because the parse error is
                // swallowed.
                exportVehicleCheckVo.setGraduationTime(exportVehicleCheckVo.getNo().substring(0, 2));
                try {
                    // 本科生：加4年
                    if (Objects.equals(exportVehicleCheckVo.getIdentity(), "本科生")) {
                        exportVehicleCheckVo.setGraduationTime((Integer.parseInt(exportVehicleCheckVo.getGraduationTime()) + 4) + "");
                    }
                    // 研究生：加3年
                    if (Objects.equals(exportVehicleCheckVo.getIdentity(), "研究生")) {
                        exportVehicleCheckVo.setGraduationTime((Integer.parseInt(exportVehicleCheckVo.getGraduationTime()) + 3) + "");
                    }
                } catch (NumberFormatException e) {

                }
                // 毕业时间
                exportVehicleCheckVo.setGraduationTime(exportVehicleCheckVo.getGraduationTime() + "-9月");

            }
            // 通行证编号处理
            if (exportVehicleCheckVo.getVehicleCardNo() != null) {
                // 通行证编号第一个值
                exportVehicleCheckVo.setUserCode(exportVehicleCheckVo.getVehicleCardNo().substring(0, 1));

            }

            // 是否升级车辆：是/否
            exportVehicleCheckVo.setIsUpgradeText(Integer.valueOf(1).equals(exportVehicleCheckVo.getIsUpgrade()) ? "是" : "否");
        });

        FileUploadPath exportFile = FileUploadPath.random("xlsx");
        EasyExcel.write(exportFile.getAbsolutePath(), ExportVehicleCheckVo.class)
                .sheet("车辆审核表")
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                .doWrite(exportVehicleCheckVos);
        return exportFile.getHttpPath();
    }

    /**
     * 车辆导入
     *
     * @param dto
     * @return
     */
    public String importVehicle(FileDTO dto, TokenBean bean) {
        // Imports vehicles from an uploaded Excel file. The upload's web path has the service
        // prefix stripped to find the local file, and the detected file type must be xls or xlsx.
        File file = FileUtil.file(FileUploadPath.file(dto.getFile().replace("/" + globalConfig.getService(), "")).getAbsolutePath());
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }

        //读取Excel数据
        final List<ImportVehicleDTO> list = new ArrayList<>();
        // All rows are read into list before any check. headRowNumber(2) treats the first two rows
        // as headers, so data starts on the third row, and autoTrim trims cell text. An empty
        // sheet is rejected before any lookup work.
        EasyExcelFactory.read(file, ImportVehicleDTO.class, new ReadListener<ImportVehicleDTO>() {
                    @Override
                    public void invoke(ImportVehicleDTO data, AnalysisContext context) {
                        list.add(data);
                    }

                    @Override
                    public void doAfterAllAnalysed(AnalysisContext context) {
                    }
                })
                .autoTrim(true)
                .headRowNumber(2)
                .sheet()
                .doRead();
        if (CollUtil.isEmpty(list)) throw new ApiException("上传文件为空");

        //循环传来的数据进行校验，校验通过的存储到数据库，校验未通过则把信息放进错误的list给前端
        final List<ImportVehicleDTO> errorList = new ArrayList<>();
        // 获取所有的车辆类型
        List<VmVehicleType> vmVehicleTypeList = vmVehicleTypeService.list(new QueryWrapper<VmVehicleType>().eq("is_deleted", 0));
        // The lookup maps are built once per import: types by name, active vehicles (not cancel,
        // refused or logoff) by plate, the file's users by number, and roles by name.
        // fieldValueMap keeps one entry per key, so duplicate names or plates collapse into one.
        Map<String, VmVehicleType> vehicleTypeMapByName = CollUtil.fieldValueMap(vmVehicleTypeList, "name");
        // 查询所有的车辆
        List<VmUserVehicle> userVehicleList = list(new QueryWrapper<VmUserVehicle>().eq("is_deleted", 0).notIn("status", "cancel", "refused", "logoff"));
        Map<Object, VmUserVehicle> userVehicleMapByPlateNo = CollUtil.fieldValueMap(userVehicleList, "plateNo");
        // 查询所有用户
        List<String> nos = list.stream().map(ImportVehicleDTO::getNo).collect(Collectors.toList());
        // Users are fetched in one call for every number in the file. A row whose number has no
        // match fails later with the user-not-found reason.
        List<RedisUser> userList = redisDataService.getUser(nos);
        Map<Object, RedisUser> userMapByNo = CollUtil.fieldValueMap(userList, "no");
        //查询所有用户类型
        List<CoreRoleGroup> roles = getRoles();
        // 根据字段名分组封装
        Map<String, CoreRoleGroup> rolesByName = CollUtil.fieldValueMap(roles, "name");

        //统计用户绑定车辆数量
        CoreConfigSystem teacherMax = coreConfigService.getTextOrCreate("vehicle_num_max_teacher", "1");
        CoreConfigSystem otherMax = coreConfigService.getTextOrCreate("vehicle_num_max_other_all", "1");
        Integer teacherMax1 = Integer.parseInt(teacherMax.getConfigVal());
        Integer otherMax1 = Integer.parseInt(otherMax.getConfigVal());
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<VmUserVehicle>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.notIn("status", "cancel", "refused", "logoff");
        List<VmUserVehicle> carNumList = getBaseMapper().selectList(queryWrapper);
        // Active vehicles are counted per user, and a null user id is grouped under 0.
        Map<String, List<VmUserVehicle>> carListByUserId = carNumList.stream().collect(Collectors.groupingBy(x -> Optional.ofNullable(x.getUserId()).orElse("0")));
        Map<String, Integer> carNumByUserId = new HashMap<>();
        carListByUserId.forEach((k, v) -> {
            carNumByUserId.put(k, v.size());
        });

        // 查询车辆通行证列表
        VehicleCardDTO cardDto = new VehicleCardDTO();
        cardDto.setPageSize(-1L);
        Page<VehicleCardVo> page = vmVehicleCardService.cardList(cardDto);
        // Cards are keyed by number, and the first card seen is kept when numbers repeat.
        Map<String, VehicleCardVo> cardByNo = page.getRecords().stream().collect(
                Collectors.toMap(VmVehicleCard::getNo, Function.identity(), (existing, replacement) -> existing));
        // The rows go to coreLogService.addProcess as a tracked process named for the import,
        // which calls batchHandler and getResultFile. The method returns the id of that process.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入车辆标签", list, new ProcessImportConsumer<ImportVehicleDTO>() {
            @Override
            public int batchHandler(List<ImportVehicleDTO> list) {
                // For each batch, valid rows collect in saveList and are inserted together, and
                // rows whose type needs a card also go to checkList for auto-approval after the
                // insert. Invalid rows get a reason and go to errorList, which all batches share
                // and getResultFile writes out.
                List<VmUserVehicle> saveList = new ArrayList<>();
                // 要进行审核的车辆数据
                List<VmUserVehicle> checkList = new ArrayList<>();
                for (ImportVehicleDTO importVehicleDto : list) {
                    try {
                        Validator.validateNotEmpty(importVehicleDto.getOwnerName(), "车主姓名不能为空");
                        Validator.validateNotEmpty(importVehicleDto.getRoleName(), "用户类型不能为空");
                        Validator.validateNotEmpty(importVehicleDto.getVehicleType(), "车辆类型不能为空");
                        // Validator throws ValidateException with the given message, and the catch
                        // below turns it into the row's reason. The order of these checks
                        // therefore decides which single reason a row reports.
                        Validator.validateNotNull(rolesByName.get(importVehicleDto.getRoleName()), "该用户类型不存在");
                        Validator.validateNotEmpty(importVehicleDto.getPlateNo(), "车牌号不能为空");
                        Validator.validateNotEmpty(importVehicleDto.getIdcard(), "身份证号不能为空");
                        //判断导入车辆的用户是否存在
                        Validator.validateNotEmpty(importVehicleDto.getNo(), "工号不能为空");
                        RedisUser user = userMapByNo.get(importVehicleDto.getNo());
                        Validator.validateNotNull(user, "该用户不存在");

                        //存在
                        if (StrUtil.isNotEmpty(importVehicleDto.getOwnerPhone())) {
                            // The phone is trimmed and format-checked when present, but the owner
                            // phone that is saved comes from the user record.
                            importVehicleDto.setOwnerPhone(importVehicleDto.getOwnerPhone().trim());
                            Validator.validateMobile(importVehicleDto.getOwnerPhone(), "手机号格式错误");
                        }

                        // num reads the per-user tally, which grows by one for each accepted row.
                        // The quota check itself relies on myVehicleMax plus the pending count.
                        int num = carNumByUserId.getOrDefault(user.getId(), 0);
                        String roleId = user.getRoleId();
                        VmVehicleType vmVehicleType = vehicleTypeMapByName.get(importVehicleDto.getVehicleType());
                        Validator.validateNotNull(vmVehicleType, "此车辆类型不存在");
                        MyVehicleMaxVo myVehicleMaxVo = myVehicleMax(user.getId(), vmVehicleType.getId());
                        // Rows of this batch are saved only after the loop, so they are counted here too.
                        long pending = saveList.stream().filter(v -> user.getId().equals(v.getUserId()) && vmVehicleType.getId().equals(v.getVehicleTypeId())).count();
                        // Example: with a maximum of 1, a stored count of 0 and one earlier row
                        // for the same user and type in this batch, the test 0 + 1 < 1 is false,
                        // so the second row fails with the limit message.
                        Validator.validateTrue(myVehicleMaxVo.getNum() + pending < myVehicleMaxVo.getMaxNum(), myVehicleMaxVo.getInfo());
                        carNumByUserId.put(user.getId(), num + 1);
                        // Whitespace is stripped from every field before copying, so a plate
                        // written with spaces is matched and stored without them.
                        removeSymbol(importVehicleDto);
                        VmUserVehicle vmUserVehicle = BeanUtil.copyProperties(importVehicleDto, VmUserVehicle.class);
                        vmUserVehicle.setCreateTime(DateUtil.date());
                        vmUserVehicle.setUpdateTime(DateUtil.date());
                        // Imported rows skip audit: they are finish by default and under-draw when
                        // the type needs a card. The department, major, class and grade come from
                        // the cached user.
                        vmUserVehicle.setStatus("finish");
                        vmUserVehicle.setDepartmentName(user.getDepartmentName());
                        vmUserVehicle.setMajorName(user.getMajorName());
                        vmUserVehicle.setClassName(user.getClassName());
                        vmUserVehicle.setGrade(user.getGrade());
                        if (ObjectUtil.isEmpty(vmVehicleType)) {
                            importVehicleDto.setReason("此车辆类型不存在");
                            errorList.add(importVehicleDto);
                            continue;
                        }
                        if (vmVehicleType.getIsVehicleCard() == 1) {
                            vmUserVehicle.setStatus("under-draw");
                        }
                        vmUserVehicle.setVehicleTypeId(vmVehicleType.getId());
                        vmUserVehicle.setUserId(user.getId());

                        //以DB为准
                        vmUserVehicle.setOwnerName(user.getName());
                        // Owner name and phone are overwritten from the user record, so the file's
                        // values are only validated and never stored.
                        vmUserVehicle.setOwnerPhone(user.getPhone());
                        if (StrUtil.isNotEmpty(vmUserVehicle.getPlateNo())) {
                            // A plate already held by an active vehicle, or by a row accepted
                            // earlier in this import, fails the row. Rows with an empty plate skip
                            // this check.
                            VmUserVehicle one = userVehicleMapByPlateNo.get(vmUserVehicle.getPlateNo());
                            if (ObjectUtil.isNotEmpty(one)) {
                                importVehicleDto.setReason("车牌已存在");
                                errorList.add(importVehicleDto);
                                continue;
                            }
                        }

                        vmUserVehicle.setPlateNo(importVehicleDto.getPlateNo());
                        //车主即使用人
                        vmUserVehicle.setIsOwners(1);

                        saveList.add(vmUserVehicle);
                        // Adding the accepted plate to the map is what catches duplicates later in
                        // the same file.
                        userVehicleMapByPlateNo.put(vmUserVehicle.getPlateNo(), vmUserVehicle);
                        if (vmVehicleType.getIsVehicleCard() == 1) {
                            checkList.add(vmUserVehicle);
                        }
                    } catch (ValidateException e) {
                        // Only ValidateException becomes a row error. Any other exception leaves
                        // the loop and ends the batch before saveBatch runs.
                        importVehicleDto.setReason(e.getMessage());
                        errorList.add(importVehicleDto);
                    }
                }
                if (CollUtil.isNotEmpty(saveList)) {
                    // 车辆信息存储到数据库
                    baseMapper.saveBatch(saveList);
                }
                // The check() calls below look rows up by their ids, so the batch insert must come
                // first.
                if (CollUtil.isNotEmpty(checkList)) {
                    //车辆注册的车辆信息管理员进行审核
                    checkList.forEach(vmUserVehicle -> {
                        CheckDTO checkDTO = new CheckDTO();
                        checkDTO.setStatus("finish");
                        checkDTO.setId(vmUserVehicle.getId());
                        // Each card row goes through check() with the importing user as approver,
                        // which creates its card and leaves it under-draw. cardReceive runs only
                        // if the status read back is wait-draw.
                        check(checkDTO, bean);
                        VmUserVehicle byId = getById(checkDTO.getId());
                        if (byId.getStatus().equals("wait-draw")) {
                            CardDTO cardDTO = new CardDTO();
                            cardDTO.setId(vmUserVehicle.getId());
                            cardReceive(cardDTO, bean);
                        }
                    });
                }
                // The returned count is the number of rows inserted in this batch, without the
                // failed rows.
                return saveList.size();
            }

            @Override
            public String getResultFile() {
                String path = "";
                // Failed rows, with their reason column, go to a new xlsx whose web path is
                // returned. An empty string means there were no failures.
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory
                            .write(xlsx.getAbsolutePath(), ImportVehicleDTO.class)
                            .sheet("导出失败数据")
                            .doWrite(errorList);
                    path = xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 去除所有空白符号
     *
     * @param o
     */
    public void removeSymbol(Object o) {
        // Cleans an object's fields in place through a JSON round trip. Empty values and the text
        // null become empty strings. Every other value is turned into its string form with line
        // breaks, carriage returns, tabs and spaces removed, then copied back by property name.
        // Example: AB 12 followed by a tab and 3 becomes AB123. Spaces inside names are removed
        // too.
        JSONObject object = JSON.parseObject(JSON.toJSONString(o));
        Map<String, Object> map = object.getInnerMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (ObjectUtil.isEmpty(entry.getValue()) || StrUtil.equals("null", entry.getValue() + "")) {
                entry.setValue("");
            } else if (StrUtil.isNotEmpty(entry.getKey())) {
                entry.setValue(StrUtil.trim(entry.getValue().toString().replaceAll("\n|\r|\t| ", "")));
            }
        }
        BeanUtil.copyProperties(object, o);
    }

    /**
     * Works like byPateNo but without ordering, and rows in cancel still count as holding the
     * plate; only refused and logoff rows are ignored.
     */
    public VmUserVehicle getByPlateNo(String no, String id) {

        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("plate_no", no);
        queryWrapper.ne(StrUtil.isNotEmpty(id), "id", id);
        queryWrapper.notIn("status", "refused", "logoff");
        queryWrapper.last("limit 1");
        return getOne(queryWrapper);
    }

    /**
     * A card with role 0 fits any user. Otherwise the card's role must equal the user's role id.
     */
    private void jugeType(VmVehicleCard one, RedisUser user) {

        if (ObjectUtil.equals(one.getRoleId(), "0")) return;
        if (!StrUtil.equals(user.getRoleId(), one.getRoleId())) {
            throw new ApiException("通行证与用户类型不匹配");
        }
    }

    /**
     * 查询该用户是否为兼职人员
     *
     * @param id
     * @return
     */
    public String isFile(String id) {
        // Returns 1 when the user's role id is 3 and 0 otherwise. An unknown user, judged by an
        // empty id, is an error.
        RedisUser user = redisDataService.getUser(id);
        if (ObjectUtil.isEmpty(user.getId())) {
            throw new ApiException("未找到用户");
        }
        if ("3".equals(user.getRoleId())) {
            return "1";
        }
        return "0";
    }

    /**
     * 车辆通行证在制作完成后要领取通行证进行更新司机车辆的状态
     *
     * @param dto
     */
    @Transactional(rollbackFor = Exception.class)
    public void cardReceive(CardDTO dto, TokenBean bean){
        // Completes pickup: the vehicle goes to finish and its card gets the current draw time. A
        // receipt image, when given, is stored together with the receiving operator from the token
        // if there is one. rollbackFor also covers checked exceptions, so a failure undoes both
        // updates.
        VmUserVehicle vmUserVehicle = getById(dto.getId());
        if (ObjectUtil.isEmpty(vmUserVehicle)) throw new ApiException("未找到用户车辆信息");
        RedisUser user = redisDataService.getUser(vmUserVehicle.getUserId());
        if (ObjectUtil.isEmpty(user)) throw new ApiException("用户不存在");
        //如果上传了文件则记录领取记录
        if (StrUtil.isNotEmpty(dto.getCardReceiveImg())) {
            vmUserVehicle.setCardReceiveImg(dto.getCardReceiveImg());
            if (bean != null) {
                vmUserVehicle.setCardReceiveUserId(bean.getId());
                vmUserVehicle.setCardReceiveUserName(bean.getExtra());
            }
        }

        vmUserVehicle.setStatus("finish");
        updateById(vmUserVehicle);

        // No status precondition is checked here. The card is looked up through the vehicle's card
        // id.
        VmVehicleCard card = vmVehicleCardService.getById(vmUserVehicle.getVehicleCardId());
        card.setDrawTime(DateUtil.date());
        vmVehicleCardService.updateById(card);

        // 领取后：如果是升级申请则触发原车辆注销
        if (Integer.valueOf(1).equals(vmUserVehicle.getIsUpgrade())
                && StrUtil.isNotEmpty(vmUserVehicle.getUpgradeSourceVehicleId())) {
            // For an upgrade pickup (isUpgrade exactly 1 with a source vehicle), the upgrade
            // service logs off the source vehicle. The draw hook then runs for every pickup.
            vmUpgradeApplicationService.onDrawAfterLogoff(vmUserVehicle);
        }

        vmVehicleJudgeBaseHandler.onDraw(vmUserVehicle);
    }

    /**
     * 转正申请（非机动车）
     *
     * @param dto
     */
    public void changeFormalSubmit(FormalChangeDto dto) {
        // Puts a vehicle into formal-change audit under a new type: the status becomes
        // wait-formal-judge, changeTypeId is set to the vehicle's own id, and the requested type
        // id is stored. Validation failures are rethrown as ApiException, so callers see one
        // exception type.
        try {
            VmUserVehicle vmUserVehicle = getById(dto.getId());
            Validator.validateNotNull(vmUserVehicle, "该用户车辆不存在");
            //查询车辆类型
            VmVehicleType vmVehicleType = vmVehicleTypeService.getById(dto.getVehicleTypeId());
            Validator.validateNotNull(vmVehicleType, "车辆类型不存在");

            VmVehicleType changeType = vmVehicleTypeService.getById(dto.getVehicleTypeId());
            Validator.validateNotNull(changeType, "需变更的车辆类型不存在");

            vmUserVehicle.setStatus("wait-formal-judge");
            vmUserVehicle.setChangeTypeId(vmUserVehicle.getId());
            vmUserVehicle.setVehicleTypeId(dto.getVehicleTypeId());
            updateById(vmUserVehicle);
        } catch (ValidateException e) {
            throw new ApiException(e.getMessage());
        }
    }


    /**
     * Reports whether the user has an active or recently ended user-level blacklist tag. A tag
     * counts in two cases. In status 0 it counts when it has no end time or ended on or after the
     * grace start. In status 1 it counts when it was lifted on or after the grace start. Example:
     * with 3 grace days, a tag lifted two days ago still counts and one lifted four days ago does
     * not.
     */
    public boolean isBlacklist(String userId) {
        // 计算宽限日期（当前日期往前推配置的天数，默认3天）
        CoreConfigSystem config = coreConfigService.getTextOrCreate("blacklist_grace_period_days", "3");
        int graceDays = Integer.parseInt(config.getConfigVal());
        // graceStart is now minus the configured days, keeping the time of day. A non-numeric
        // config value throws NumberFormatException.
        Date graceStart = DateUtil.offsetDay(new Date(), -graceDays);

        // 查询用户的黑名单标签（非车辆标签，vehicle_id为null）
        VehicleTagRx tagRx = vehicleTagRxMapper.selectOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                // 逻辑删除为0
                .eq(VehicleTagRx::getIsDeleted, 0)
                // 用户id等于
                .eq(VehicleTagRx::getUserId, userId)
                // 黑名单类型
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                // 必须是非车辆标签
                .isNull(VehicleTagRx::getVehicleId)
                // 创建时间不晚于当前时间
                .le(VehicleTagRx::getCreateTime, new Date())
                // 显式分组条件
                .and(w -> w.and(w2 -> w2
                        .eq(VehicleTagRx::getStatus, 0)
                        // 处理结束时间为空的情况
                        .and(w3 -> w3
                                .isNull(VehicleTagRx::getEndTime)
                                .or()
                                // 结束时间在宽限期内
                                .ge(VehicleTagRx::getEndTime, graceStart)
                        )
                )
                        // 状态为1（已解除），但解除时间在宽限期内
                        .or(w2 -> w2
                                .eq(VehicleTagRx::getStatus, 1)
                                .ge(VehicleTagRx::getDelTime, graceStart)
                        ))
                .last("limit 1")
        );

        // limit 1 means a user with several matching tags still yields a single row.
        return tagRx != null;
    }

    /**
     * Returns true when the vehicle has never been made up, or when its last make-up came before
     * the current term's start. This allows one make-up per term, counted from the time
     * updateVehicle stamps.
     */
    public boolean canMakeUp(String vehicleId) {
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
        Date startTime = currentTerm.getStartTime();
        VmUserVehicle vmUserVehicle = getById(vehicleId);
        return ObjectUtil.isEmpty(vmUserVehicle.getLastMakeUpTime()) || vmUserVehicle.getLastMakeUpTime().before(startTime);
    }

    /**
     * Returns blacklist details. A permanent entry (no validity_time) is returned first. Otherwise
     * the entry with the latest validity_time is returned, whether or not that time has passed.
     * The result is null when the user has no entry.
     */
    public IsBlackVo isBlack(String id) {
        QueryWrapper<VmVehicleBlacklist> queryWrapper = new QueryWrapper<VmVehicleBlacklist>().eq("user_id", id).eq("is_deleted", 0).isNull("validity_time").last("limit 1");
        VmVehicleBlacklist black = vmVehicleBlacklistService.getOne(queryWrapper);
        IsBlackVo isBlack = null;
        if (ObjectUtil.isNotEmpty(black)) {
            isBlack = new IsBlackVo();
            //用户被拉黑的原因
            isBlack.setReason(black.getReason());
            isBlack.setValidityTime(black.getValidityTime());
            return isBlack;
        }
        QueryWrapper<VmVehicleBlacklist> vmVehicleBlacklistQueryWrapper = new QueryWrapper<VmVehicleBlacklist>().eq("user_id", id).eq("is_deleted", 0).orderByDesc("validity_time").last("limit 1");
        VmVehicleBlacklist list = vmVehicleBlacklistService.getOne(vmVehicleBlacklistQueryWrapper);
        IsBlackVo isBlackVo = null;
        if (ObjectUtil.isNotEmpty(list)) {
            isBlackVo = new IsBlackVo();
            //用户被拉黑的原因
            isBlackVo.setReason(list.getReason());
            isBlackVo.setValidityTime(list.getValidityTime());
        }
        return isBlackVo;
    }

    /**
     * Adds cached user data, matched by number, to the base user list. For each match,
     * copyProperties lays the cached user's same-named properties over the entry. Entries without
     * a match stay unchanged.
     */
    public List<CoreUserVo> getAllUser(CoreUserDto dto) {
        List<CoreUserVo> baseUserList = baseDataConfig.getBaseUserList(dto);
        List<String> nos = baseUserList.stream().map(CoreUserVo::getNo).collect(Collectors.toList());
        List<RedisUser> user = redisDataService.getUser(nos);
        Map<Object, RedisUser> redisUserMap = CollUtil.fieldValueMap(user, "no");
        for (CoreUserVo coreUserVo : baseUserList) {
            RedisUser user1 = redisUserMap.get(coreUserVo.getNo());
            if (ObjectUtil.isNotEmpty(user1)) {
                coreUserVo.setDepartmentName(user1.getDepartmentName());
                BeanUtil.copyProperties(user1, coreUserVo);
            }
        }
        return baseUserList;
    }

    /**
     * Returns role groups from the mapper, given the configured database name. importVehicle maps
     * them by name.
     */
    public List<CoreRoleGroup> getRoles() {
        return getBaseMapper().getRoles(unVehicleDataBaseBean.getName());
    }

    /**
     * Counts the user's active vehicles (not cancel, refused or logoff), optionally of one type,
     * and computes the allowed maximum. The maximum starts from the teacher or other config. It
     * drops to 0 for students and study users whose park name lacks the required campus, and is
     * lowered to the type limit and to each role config for that type. For an unlimited user it
     * finally becomes num + 1, so the usual num < maxNum test passes.
     */
    public MyVehicleMaxVo myVehicleMax(String userId, String vehicleTypeId) {
        //获取用户绑定的所有车辆
        MyVehicleMaxVo myVehicleMaxVo = new MyVehicleMaxVo();
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<VmUserVehicle>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("user_id", userId);

        if (StrUtil.isNotEmpty(vehicleTypeId)) {
            queryWrapper.eq("vehicle_type_id", vehicleTypeId);
        }
        queryWrapper.notIn("status", "cancel", "refused", "logoff");
        List<VmUserVehicle> vmUserVehicles = getBaseMapper().selectList(queryWrapper);
        //校园通行证绑定的数量
        myVehicleMaxVo.setNum(vmUserVehicles.size());
        myVehicleMaxVo.setInfo("校园通行证数量已达上限，无法再次申请。");
        RedisUser redisUser = redisDataService.getUser(userId);
        if (ObjectUtil.isEmpty(redisUser)) {
            throw new ApiException("用户不存在");
        }
        String roleId = redisUser.getRoleId();
        CoreConfigSystem teacherMax = coreConfigService.getTextOrCreate("vehicle_num_max_teacher", "1");
        CoreConfigSystem otherMax = coreConfigService.getTextOrCreate("vehicle_num_max_other_all", "1");

        //设置车辆允许绑定的最大数量
        if ("teacher".equals(roleId)) {
            myVehicleMaxVo.setMaxNum(Integer.valueOf(teacherMax.getConfigVal()));
        } else {
            myVehicleMaxVo.setMaxNum(Integer.valueOf(otherMax.getConfigVal()));
        }
        //学生住宿不在金沙港则不能申请
        if ("student".equals(roleId) || "study".equals(roleId)) {

            //获取学生校区位置
            String parkName = getBaseMapper().getParkName(redisUser.getNo());
            // A null park name leaves the limit unchanged. Only a known park without the campus
            // name sets the limit to 0, with its own message.
            if (parkName != null && !parkName.contains("金沙港")) {
                myVehicleMaxVo.setMaxNum(0);
                myVehicleMaxVo.setInfo("根据《校园电动自行车管理办法》规定，住宿在金沙港的学生可以申请一张校园通行证，你不符合要求，无法申请。");
            }
        }

        //按车辆类型及角色配置限制数量
        if (StrUtil.isNotEmpty(vehicleTypeId)) {
            VmVehicleType vehicleType = vmVehicleTypeService.getById(vehicleTypeId);
            Validator.validateNotNull(vehicleType, "车辆类型不存在");

            // Example: a teacher config of 2, a type limit of 1 and a role config of 3 give min(2,
            // 1, 3) = 1. With one active vehicle, 1 < 1 fails and a second vehicle is refused.
            myVehicleMaxVo.setMaxNum(Math.min(myVehicleMaxVo.getMaxNum(), vehicleType.getLimit()));

            List<VmVehicleConfig> vmVehicleConfigList = vmVehicleConfigService.list(new LambdaQueryWrapper<VmVehicleConfig>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VmVehicleConfig::getVehicleTypeId, vehicleTypeId)
                    .eq(VmVehicleConfig::getRoleId, roleId));
            vmVehicleConfigList.forEach(vmVehicleConfig -> myVehicleMaxVo.setMaxNum(Math.min(myVehicleMaxVo.getMaxNum(), vmVehicleConfig.getLimit())));
        }

        // The unlimited override runs last, so it wins over every limit above, including the
        // campus rule's 0.
        VmUnlimitedUser unlimitedUserServiceOne = vmUnlimitedUserService.getOne(new LambdaQueryWrapper<VmUnlimitedUser>()
                .eq(VmUnlimitedUser::getUserId, userId)
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"));
        //不限数量的用户，上限始终为当前数量加一
        if (unlimitedUserServiceOne != null) {
            myVehicleMaxVo.setMaxNum(myVehicleMaxVo.getNum() + 1);
        }

        return myVehicleMaxVo;
    }

    /**
     * Requests recycling. A request already pending (recycleStatus 1 with an audit that is not
     * refuse) is rejected. A refused request can be made again, which resets the audit to wait
     * with a new time.
     */
    public void recycle(String id) {
        VmUserVehicle byId = getById(id);
        Validator.validateNotNull(byId, "查询不到此车辆");
        if (byId.getRecycleStatus() == 1 && !"refuse".equals(byId.getRecycleAuditStatus())) {
            throw new ApiException("车辆回收已申请，正在处理中，请耐心等待");
        }
        byId.setRecycleStatus(1);
        byId.setRecycleTime(DateUtil.date());
        //待审核
        byId.setRecycleAuditStatus("wait");
        updateById(byId);
    }

    /**
     * Pages per-user counts of finished, undeleted vehicles that have a known user number, grouped
     * by user. The department filters match either of two organisation joins. vehicleCount becomes
     * a HAVING count(1) = n clause, so 2 keeps only users with exactly two vehicles.
     */
    public Page<UserVehicleStatsVo> userVehicleStats(UserVehicleStatsDTO dto, TokenBean bean) {
        // 只统计已通过的记录
        QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<VmUserVehicle>()
                .eq(StrUtil.isNotEmpty(dto.getNo()), "ou.no", dto.getNo())
                .eq(StrUtil.isNotEmpty(dto.getName()), "ou.name", dto.getName())
                .eq(StrUtil.isNotEmpty(dto.getSex()), "ou.sex", dto.getSex())
                .and(StrUtil.isNotEmpty(dto.getDepartmentNo()), e -> e.eq("oo.no", dto.getDepartmentNo()).or().eq("oo2.no", dto.getDepartmentNo()))
                .and(StrUtil.isNotEmpty(dto.getDepartmentName()), e -> e.eq("oo.name", dto.getDepartmentName()).or().eq("oo2.name", dto.getDepartmentName()))
                .eq(StrUtil.isNotEmpty(dto.getRoleId()), "crg.id", dto.getRoleId())
                .eq(StrUtil.isNotEmpty(dto.getRoleName()), "crg.name", dto.getRoleName())
                .eq(StrUtil.isNotEmpty(dto.getPhone()), "ou.phone", dto.getPhone())
                .having(ObjUtil.isNotEmpty(dto.getVehicleCount()), "count(1)={0}", dto.getVehicleCount())
                .eq("vu.is_deleted", 0).isNotNull("vu.user_id")
                .isNotNull("ou.no")
                .eq("vu.status", "finish").groupBy("vu.user_id");

        return baseMapper.userVehicleStats(dto.pageObj(), queryWrapper);
    }

    /**
     * Marks one card as produced. The vehicle type must need a card and the vehicle must be
     * under-draw; the status then becomes wait-draw. The card is renumbered to dto.cardNo, which
     * replaces the number check() generated. The single vehicle is kept in a list so that the
     * batch update and hook loop below apply to it.
     */
    public void draw(IdCardNoDTO dto) {
        List<VmUserVehicle> vmUserVehicles = CollUtil.newArrayList();
        vmUserVehicles.add(getById(dto.getId()));

        List<ApiMsg> apiMsgList = new ArrayList<>();
        vmUserVehicles.forEach(vmUserVehicle -> {
            VmVehicleType vehicleType = vmVehicleTypeService.getById(vmUserVehicle.getVehicleTypeId());
            Validator.validateEqual(1, vehicleType.getIsVehicleCard(), "请选择需要卡片的记录");
            // Both checks run before any change. A failed check propagates as ValidateException,
            // and nothing has been written at that point.
            Validator.validateEqual("under-draw", vmUserVehicle.getStatus(), "请选择待制作的记录");
            vmUserVehicle.setStatus("wait-draw");
            RedisUser redisUser = redisDataService.getUser(vmUserVehicle.getUserId());
            ApiMsg apiMsg = new ApiMsg("MSG0058", vmUserVehicle.getUserId(), "非机动车制证完成", "student/vehicle");
            //注册短链接
            String shortLink = "";
            ShortLinkRequestDTO requestDTO = new ShortLinkRequestDTO();
            //链接
            String link = "{}/{}/{}?id={}";
            link = StrUtil.format(link, globalConfig.getHost(), globalConfig.getService(), "index/slink/vehicle", vmUserVehicle.getId());
            requestDTO.setLink(link);
            requestDTO.setAppKey("YOUR_APP_KEY");
            requestDTO.setQuery("pasd");
            requestDTO.setSign("YOUR_APP_KEY");
            String result = OkHttpUtil.post(shortLinkUrl, OkHttpUtil.ofJsonBody(JSONObject.toJSONString(requestDTO)), 10 * 1000);
            ApiResp<ShortLinkResponseDTO> apiResp = JSONObject.parseObject(result, new TypeReference<ApiResp<ShortLinkResponseDTO>>() {
            });
            if (apiResp != null && apiResp.successful()) {
                shortLink = apiResp.getData().getUrl();
            }
            apiMsg.getParams().put("slink", shortLink);
            apiMsg.getParams().put("userName", redisUser.getName());
            apiMsg.getParams().put("createTime", vmUserVehicle.getCreateTime());
            apiMsg.getParams().put("plateNo", vmUserVehicle.getPlateNo());

            VmVehicleCard vehicleCard = vmVehicleCardService.getById(vmUserVehicle.getVehicleCardId());
            Validator.validateNotNull(vehicleCard, "车辆卡片不存在");
            // The card keeps its id and only its number changes, and the new number goes into the
            // message.
            vehicleCard.setNo(dto.getCardNo());
            vmVehicleCardService.updateById(vehicleCard);
            apiMsg.getParams().put("cardNo", vehicleCard.getNo());
            apiMsg.setUserNo(redisUser.getNo());
            apiMsgList.add(apiMsg);
        });
        // Vehicle statuses are saved in one batch after the loop, while the card numbers were
        // already updated inside it. The messages are sent last, after the upgrade hook.
        updateBatchById(vmUserVehicles);

        // 制证完成后：如果是升级申请则通知升级申请处理
        for (VmUserVehicle v : vmUserVehicles) {
            // Upgrade vehicles tell the upgrade service that card production is complete.
            if (Integer.valueOf(1).equals(v.getIsUpgrade())
                    && StrUtil.isNotEmpty(v.getUpgradeSourceVehicleId())) {
                vmUpgradeApplicationService.onCardProductionComplete(v);
            }
        }

        if (!apiMsgList.isEmpty()) {
            apiMsgList.forEach((apiMsg) -> {
                messageSendUtil.sendMsg(apiMsg, apiMsg.getUserNo());
            });
        }
    }

    /**
     * Returns the mapper's per-status counts as they are.
     */
    public List<StatusCountVo> statusCount() {
        return baseMapper.statusCount();
    }

    /**
     * Records a recycle audit decision with the auditor from the token and the current time, then
     * notifies the owner. refuse sends MSG0063, and any other value sends the approval notice
     * MSG0062. recycleStatus is not changed here, so after a refusal recycle() accepts a new
     * request.
     */
    public void recycleAudit(IdStatusDTO dto, TokenBean token) {
        VmUserVehicle vmUserVehicle = getById(dto.getId());
        Validator.validateNotNull(vmUserVehicle, "车辆不存在");
        Validator.validateTrue(vmUserVehicle.getIsDeleted() == 0, "车辆已删除");
        vmUserVehicle.setRecycleAuditStatus(dto.getRecycleAuditStatus());
        vmUserVehicle.setRecycleAuditUserId(token.getId());
        vmUserVehicle.setRecycleAuditUserName(token.getExtra());
        vmUserVehicle.setRecycleAuditTime(new Date());
        vmUserVehicle.setRecycleAuditRemark(dto.getRecycleAuditRemark());
        updateById(vmUserVehicle);
        RedisUser redisUser = redisDataService.getUser(vmUserVehicle.getUserId());
        String title = "非机动车回收通过通知";
        String msgNo = "MSG0062";
        if (Objects.equals(dto.getRecycleAuditStatus(), "refuse")) {
            title = "非机动车回收被拒通知";
            msgNo = "MSG0063";
        }
        ApiMsg apiMsg = new ApiMsg(msgNo, vmUserVehicle.getUserId(), title, "student/vehicle");
        apiMsg.getParams().put("userName", vmUserVehicle.getOwnerName());
        apiMsg.getParams().put("plateNo", vmUserVehicle.getPlateNo());
        apiMsg.getParams().put("remark", dto.getRecycleAuditRemark());
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, redisUser.getNo());
    }

    /**
     * Edits only the remark and auditor of a recycle audit. The audit status and time stay
     * unchanged, and no message is sent.
     */
    public void recycleAuditEdit(IdRemarkDTO dto, TokenBean token) {
        VmUserVehicle vmUserVehicle = getById(dto.getId());
        Validator.validateNotNull(vmUserVehicle, "车辆不存在");
        Validator.validateTrue(vmUserVehicle.getIsDeleted() == 0, "车辆已删除");
        vmUserVehicle.setRecycleAuditUserId(token.getId());
        vmUserVehicle.setRecycleAuditUserName(token.getExtra());
        vmUserVehicle.setRecycleAuditRemark(dto.getRecycleAuditRemark());
        updateById(vmUserVehicle);
    }

    /**
     * Exposes the injected host and service settings that check() and draw() use to build short
     * links.
     */
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
