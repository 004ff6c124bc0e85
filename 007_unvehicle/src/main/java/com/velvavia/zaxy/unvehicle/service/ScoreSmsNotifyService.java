/*
 * Sends SMS notices to the people responsible for a student when a score record deducts points.
 * The public entry point drops missing input and non-negative scores, then one parameter map is
 * built from the violator, vehicle, rule and record, including a running total for the record's
 * term. Recipients come in three groups: "fudaoyuan" users matched by the violator's class number,
 * then "fushuji" and "xgbzr" users matched by department number. A group is sent only if its JSON
 * config is enabled, has a msgNo and lists the violator's role id, and failures are logged rather
 * than thrown.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserStudentMapper;
import com.velvavia.zaxy.unvehicle.mapper.organ.OrganRoleUserMapper;
import com.velvavia.zaxy.unvehicle.pojos.ApiMsg;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;
import com.velvavia.zaxy.unvehicle.utils.MessageSendUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 非机动车扣分短信通知服务
 * 根据扣分记录从组织架构中获取负责人，遍历负责人按配置的消息模板发送短信通知
 */
@Service
public class ScoreSmsNotifyService {

    @Resource
    private CoreConfigService coreConfigService;

    @Resource
    private MessageSendUtil messageSendUtil;

    @Resource
    private RedisDataService redisDataService;

    @Resource
    private OgUserStudentMapper ogUserStudentMapper;

    /**
     * Returns recipient user ids for a role type and an organization number stored in
     * organ_role_user.ext.
     */
    @Resource
    private OrganRoleUserMapper organRoleUserMapper;

    @Resource
    private VmUserScoreService vmUserScoreService;

    @Resource
    private VmModeTermService vmModeTermService;

    /**
     * 根据扣分配置触发短信通知（仅扣分时触发）
     *
     * @param scoreRecord 扣分记录
     * @param userVehicle 用户车辆
     * @param scoreRule   扣分细则
     * @param redisUser   违章用户
     */
    public void notifyResponsiblePersons(VmScoreRecord scoreRecord, VmUserVehicle userVehicle,
                                          VmScoreRule scoreRule, RedisUser redisUser) {
        // Any exception from building parameters, loading configs or querying recipients is logged
        // and swallowed here, so a caller never sees a notification failure.
        try {
            if (scoreRecord == null || redisUser == null) {
                return;
            }
            // 仅扣分（负数）时触发短信通知，加分时不触发
            Integer score = scoreRecord.getScore();
            // A record of -2 goes on to notify. A score of 0, a positive score or a null score
            // ends here before any lookup.
            if (score == null || score >= 0) {
                return;
            }

            // 短信通知发送给三类角色（fudaoyuan、fushuji、xgbzr），具体配置由短信配置决定
            notifyAllRoles(scoreRecord, userVehicle, scoreRule, redisUser);
        } catch (Exception e) {
            LogFactory.get().error("扣分短信通知负责人失败", e);
        }
    }

    /**
     * 通知所有配置的角色（fudaoyuan、fushuji、xgbzr）
     */
    private void notifyAllRoles(VmScoreRecord scoreRecord, VmUserVehicle userVehicle,
                                 VmScoreRule scoreRule, RedisUser redisUser) {
        // Parameters are built once and shared by all three groups; sendToUsers copies them before
        // adding per-recipient values.
        Map<String, Object> params = buildParams(redisUser, userVehicle, scoreRule, scoreRecord);
        String userRoleId = redisUser.getRoleId();

        // 0. 通知违章用户所属班级的辅导员
        JSONObject fdyCfg = loadRoleConfig("sms_notify_fudaoyuan");
        // This group is handled inline because its lookup key is the class number from the student
        // row, not the department number.
        if (fdyCfg != null && isRoleEnabled(fdyCfg, userRoleId)) {
            String classNo = getClassNo(redisUser.getId());
            // A violator with no student row gets an empty class number, so this group is skipped
            // but the department groups still run.
            if (StrUtil.isNotBlank(classNo)) {
                List<String> fdyUserIds = organRoleUserMapper.selectUserIdsByTypeAndExt("fudaoyuan", classNo);
                if (fdyUserIds != null && !fdyUserIds.isEmpty()) {
                    sendToUsers(fdyCfg.getString("msgNo"), fdyUserIds, params, redisUser);
                }
            }
        }

        // Resolved only after the first group; a blank department number ends the method, so
        // neither "fushuji" nor "xgbzr" is notified.
        String departmentNo = getDepartmentNo(redisUser);
        if (StrUtil.isBlank(departmentNo)) {
            return;
        }

        // 1. fushuji
        notifyRole("fushuji", "sms_notify_fushuji", departmentNo, params, redisUser);

        // 2. xgbzr
        notifyRole("xgbzr", "sms_notify_xgbzr", departmentNo, params, redisUser);
    }

    /**
     * 通知指定角色。按岗位类型 id 和 ext 值查询用户。
     *
     * @param typeId      岗位类型 id（如 fushuji、xgbzr）
     * @param configKey   短信配置 key（如 sms_notify_fushuji）
     * @param extValue    organ_role_user.ext 值（组织编号）
     * @param params      短信参数
     * @param redisUser   违章用户
     */
    private void notifyRole(String typeId, String configKey, String extValue,
                            Map<String, Object> params, RedisUser redisUser) {
        JSONObject config = loadRoleConfig(configKey);
        if (config == null) {
            return;
        }
        // The role check uses the violator's role id, so the config's roles array decides which
        // violators trigger this group, not who receives it.
        if (!isRoleEnabled(config, redisUser.getRoleId())) {
            return;
        }

        // 按岗位类型 id 和 ext 查询角色下的用户 id 列表
        List<String> userIds = organRoleUserMapper.selectUserIdsByTypeAndExt(typeId, extValue);

        // No matching users for this type and organization number means nothing is sent for this
        // group.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }

        sendToUsers(config.getString("msgNo"), userIds, params, redisUser);
    }

    /**
     * 发送短信给用户列表
     */
    private void sendToUsers(String msgNo, List<String> userIds, Map<String, Object> params,
                             RedisUser ownerUser) {
        // ownerName is the violator's name and overwrites the same key set in buildParams; name is
        // set to each recipient's own name.
        String ownerName = ownerUser.getName();
        for (String userId : userIds) {
            // Recipient ids the cache cannot resolve are skipped without a log entry.
            RedisUser notifyUser = redisDataService.getUser(userId);
            if (notifyUser == null) {
                continue;
            }
            ApiMsg apiMsg = new ApiMsg(msgNo, userId, "非机动车违章扣分通知负责人", "student/score");
            // 为每个通知用户创建独立的params副本，避免修改共享对象
            Map<String, Object> userParams = new HashMap<>(params);
            userParams.put("ownerName", ownerName);
            userParams.put("name", notifyUser.getName());
            apiMsg.setParams(userParams);
            // Each send has its own try block, so one failing recipient does not stop delivery to
            // the rest; the message is addressed with the recipient's getNo() value.
            try {
                messageSendUtil.sendMsg(apiMsg, notifyUser.getNo());
            } catch (Exception e) {
                LogFactory.get().error("向负责人 {} 发送扣分短信失败", notifyUser.getNo(), e);
            }
        }
    }

    /**
     * 构建短信消息参数
     */
    private Map<String, Object> buildParams(RedisUser redisUser, VmUserVehicle userVehicle,
                                             VmScoreRule scoreRule, VmScoreRecord scoreRecord) {
        // Several optional values fall back to empty strings, but userName, plateNo, ruleName and
        // score can still be null when their source value is null.
        Map<String, Object> params = new HashMap<>();
        // 违章用户信息
        params.put("userName", redisUser.getName());
        params.put("userNo", redisUser.getNo() != null ? redisUser.getNo() : "");
        // 非机动车信息
        params.put("plateNo", userVehicle != null ? userVehicle.getPlateNo() : "");
        // 扣分信息
        params.put("ruleName", scoreRule != null ? scoreRule.getName() : "");
        params.put("score", scoreRecord.getScore());
        params.put("breakTime", scoreRecord.getBreakTime() != null ? scoreRecord.getBreakTime() : "");
        params.put("address", scoreRecord.getAddress() != null ? scoreRecord.getAddress() : "");
        // 所属组织信息
        params.put("departmentName", getDepartmentName(redisUser));
        // majorName and className, and departmentName when the cache lacks it, each run their own
        // student query for the same user.
        params.put("majorName", getMajorName(redisUser.getId()));
        params.put("className", getClassName(redisUser.getId()));
        // 累计扣分信息
        params.put("totalScore", getTotalScore(redisUser, scoreRecord));
        // 负责人名称（初始值，发送时会被覆盖）
        params.put("ownerName", redisUser.getName());
        return params;
    }

    /**
     * 获取累计扣分情况
     * 根据扣分记录的breakTime获取周期，然后查询该周期的累计扣分情况
     *
     * @param redisUser   违章用户
     * @param scoreRecord 扣分记录
     * @return 累计扣分（周期分数减去用户分数记录中的分数）
     */
    private Integer getTotalScore(RedisUser redisUser, VmScoreRecord scoreRecord) {
        try {
            // 获取扣分记录对应的周期
            VmModeTerm modeTerm = null;
            if (scoreRecord.getBreakTime() != null) {
                // The term is looked up from the violation time; only records without a breakTime
                // fall back to the current term.
                modeTerm = vmModeTermService.getBreakTerm(scoreRecord.getBreakTime());
            } else {
                // 如果没有breakTime，则获取当前周期
                modeTerm = vmModeTermService.getCurrentTerm();
            }

            // Without a term score there is no baseline, so the total is null. With a term score
            // of 12 and a stored user score of 9 the total is 12 - 9 = 3; with no user score row
            // and a record of -2 it is 2.
            if (modeTerm == null || modeTerm.getScore() == null) {
                return null;
            }

            // 获取该用户在该周期的分数记录
            VmUserScore userScore = vmUserScoreService.getUserScore(redisUser.getId(), modeTerm);

            // With no user score record, only this deduction is returned.
            if (userScore == null || userScore.getScore() == null) {
                // 没有分数记录时返回本次扣分
                return Math.abs(scoreRecord.getScore());
            }

            // 累计扣分 = 周期分数 - 用户分数
            return modeTerm.getScore() - userScore.getScore();

        } catch (Exception e) {
            LogFactory.get().error("计算累计扣分失败", e);
            return null;
        }
    }

    /**
     * 获取用户班级编号（classNo），从学生表获取
     */
    private String getClassNo(String userId) {
        // A blank id returns an empty string without querying.
        if (StrUtil.isBlank(userId)) {
            return "";
        }
        // limit 1 keeps selectOne from failing when several undeleted student rows share the user
        // id; which row is returned is left to the database.
        OgUserStudent student = ogUserStudentMapper.selectOne(
                Wrappers.lambdaQuery(OgUserStudent.class)
                        .eq(OgUserStudent::getUserId, userId)
                        .eq(DaoBase::getIsDeleted, 0)
                        .last("limit 1")
        );
        return student != null ? student.getClassNo() : "";
    }

    /**
     * 获取用户班级（className），从学生表获取
     */
    private String getClassName(String userId) {
        if (StrUtil.isBlank(userId)) {
            return "";
        }
        // Same query as getClassNo; only the column read from the row differs.
        OgUserStudent student = ogUserStudentMapper.selectOne(
                Wrappers.lambdaQuery(OgUserStudent.class)
                        .eq(OgUserStudent::getUserId, userId)
                        .eq(DaoBase::getIsDeleted, 0)
                        .last("limit 1")
        );
        return student != null ? student.getClassName() : "";
    }

    /**
     * 获取用户专业名（majorName），从学生表获取
     */
    private String getMajorName(String userId) {
        if (StrUtil.isBlank(userId)) {
            return "";
        }
        // Same query again, reading the major name.
        OgUserStudent student = ogUserStudentMapper.selectOne(
                Wrappers.lambdaQuery(OgUserStudent.class)
                        .eq(OgUserStudent::getUserId, userId)
                        .eq(DaoBase::getIsDeleted, 0)
                        .last("limit 1")
        );
        return student != null ? student.getMajorName() : "";
    }

    /**
     * 获取组织编号
     */
    private String getDepartmentNo(RedisUser redisUser) {
        if (redisUser == null) {
            return "";
        }
        // The cached department number wins; the student row is only a fallback, so a user with
        // neither gets an empty string.
        if (StrUtil.isNotBlank(redisUser.getDepartmentNo())) {
            return redisUser.getDepartmentNo();
        }
        OgUserStudent student = ogUserStudentMapper.selectOne(
                Wrappers.lambdaQuery(OgUserStudent.class)
                        .eq(OgUserStudent::getUserId, redisUser.getId())
                        .eq(DaoBase::getIsDeleted, 0)
                        .last("limit 1")
        );
        return student != null ? student.getDepartmentNo() : "";
    }

    /**
     * 获取组织名称（从学生表获取）
     */
    private String getDepartmentName(RedisUser redisUser) {
        if (redisUser == null) {
            return "";
        }
        if (StrUtil.isNotBlank(redisUser.getDepartmentName())) {
            return redisUser.getDepartmentName();
        }
        // 从学生表获取部门名称
        OgUserStudent student = ogUserStudentMapper.selectOne(
                Wrappers.lambdaQuery(OgUserStudent.class)
                        .eq(OgUserStudent::getUserId, redisUser.getId())
                        .eq(DaoBase::getIsDeleted, 0)
                        .last("limit 1")
        );
        // A blank department name on the student row is also turned into an empty string.
        return student != null && StrUtil.isNotBlank(student.getDepartmentName())
                ? student.getDepartmentName() : "";
    }

    /**
     * 加载角色配置
     */
    private JSONObject loadRoleConfig(String configKey) {
        try {
            // "{}" is passed as the default text; parsed, it yields an object without roles, which
            // isRoleEnabled rejects, so the group stays off.
            CoreConfigSystem configSystem = coreConfigService.getTextOrCreate(configKey, "{}");
            return JSON.parseObject(configSystem.getConfigVal());
        } catch (Exception e) {
            // Returning null on a parse error makes the caller skip only this group.
            LogFactory.get().error("解析短信配置 {} 失败", configKey, e);
            return null;
        }
    }

    /**
     * 判断角色是否启用
     */
    private boolean isRoleEnabled(JSONObject config, String roleId) {
        if (config == null) {
            return false;
        }
        JSONArray roles = config.getJSONArray("roles");
        // contains compares elements with equals, so a role listed as a number does not match a
        // string role id.
        if (roles == null || !roles.contains(roleId)) {
            return false;
        }
        // All three must hold: the violator's role listed, enable true (a missing key reads as
        // false) and a non-blank msgNo.
        boolean enable = config.getBooleanValue("enable");
        String msgNo = config.getString("msgNo");
        return enable && StrUtil.isNotBlank(msgNo);
    }
}
