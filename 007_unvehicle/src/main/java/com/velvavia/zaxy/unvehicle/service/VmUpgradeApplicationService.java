/*
 * Manages applications that move a student's valid vehicle and pass onto a new graduate-role pass
 * and vehicle. A student first checks eligibility with qualify and lists source vehicles. apply
 * then re-checks eligibility and saves a snapshot in status "wait", and the student may cancel it
 * or resubmit it after a refusal. audit either refuses it, parks it in "wait-sync" for
 * undergraduate applicants, or fills the graduate snapshot, sets "wait-make" and calls
 * makeCardAndVehicle in the same transaction. The callbacks onCardProductionComplete and
 * onDrawAfterLogoff then advance the row to "wait-draw" and "finish", matching it through
 * nextVehicleId.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUpgradeApplicationMapper;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserMapper;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserStudentMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;
import com.velvavia.zaxy.unvehicle.pojos.dto.LogoffDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeApplyDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeAuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeNoticeVO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradePageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeQualifyVO;
import com.velvavia.zaxy.unvehicle.pojos.dto.upgrade.UpgradeSourceVehicleVO;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;
import com.velvavia.zaxy.unvehicle.pojos.vo.upgrade.UpgradeApplicationVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.upgrade.UpgradeExportVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 本科生升研究生更新申请服务
 * <p>
 * 学生提交本科阶段有效车辆(finish)的迁移申请,关键字段快照进申请单,管理员审核通过后
 * 由 {@link #makeCardAndVehicle(String)} 生成新的研究生通行证和车辆:
 * <ul>
 *     <li>原卡号后 5 位(过渡码)</li>
 *     <li>新卡号 = "Y" + 入学年份后两位 + 过渡码</li>
 *     <li>新车辆有效期 = {@link VmUserVehicleService#calVehicleExpireTime(String)}</li>
 * </ul>
 * </p>
 */
@Service
@RequiredArgsConstructor
public class VmUpgradeApplicationService extends ServiceImpl<VmUpgradeApplicationMapper, VmUpgradeApplication> {

    /**
     * Key of the system text config that holds the notice; getNotice creates it with an empty
     * value when absent.
     */
    public static final String CONFIG_KEY_NOTICE = "upgrade_ug2pg_notice";

    /**
     * Statuses counted as in progress by validateNoActiveApplication; "refused", "finish" and
     * "cancel" are not listed, so a vehicle whose earlier application ended in one of them can be
     * applied for again.
     */
    private static final List<String> ACTIVE_STATUSES = Arrays.asList("wait", "wait-sync", "wait-make", "wait-draw");

    /**
     * Labels for application status codes, used by toVO and export; an unmapped code is shown as
     * the raw code.
     */
    private static final Map<String, String> STATUS_TEXT = new HashMap<>();
    /**
     * Labels for audit status codes; note the audit code is "refuse" while the matching
     * application status is "refused".
     */
    private static final Map<String, String> AUDIT_TEXT = new HashMap<>();
    /**
     * Labels for account role ids, used when the snapshot role name is blank (toVO) or preferred
     * over it (export).
     */
    private static final Map<String, String> ROLE_TEXT = new HashMap<>();

    static {
        STATUS_TEXT.put("wait", "审核中");
        STATUS_TEXT.put("refused", "已驳回");
        STATUS_TEXT.put("wait-sync", "等数据同步");
        STATUS_TEXT.put("wait-make", "待制证");
        STATUS_TEXT.put("wait-draw", "待上证");
        STATUS_TEXT.put("finish", "已完成");
        STATUS_TEXT.put("cancel", "已撤销");

        AUDIT_TEXT.put("wait", "待审核");
        AUDIT_TEXT.put("approved", "已通过");
        AUDIT_TEXT.put("refuse", "已拒绝");

        ROLE_TEXT.put("student", "本科生");
        ROLE_TEXT.put("study", "研究生");
    }

    private final RedisDataService redisDataService;
    private final CoreConfigService coreConfigService;
    private final OgUserMapper ogUserMapper;
    private final OgUserStudentMapper ogUserStudentMapper;

    @Resource
    @Lazy
    private VmUserVehicleService vmUserVehicleService;
    @Resource
    private VmVehicleCardService vmVehicleCardService;
    @Resource
    private VmVehicleTypeService vmVehicleTypeService;
    /**
     * Supplies the service path prefix that export puts in front of the file's HTTP path.
     */
    @Resource
    private GlobalConfig globalConfig;

    public UpgradeNoticeVO getNotice() {
        final CoreConfigSystem cfg = coreConfigService.getTextOrCreate(CONFIG_KEY_NOTICE, "");
        final UpgradeNoticeVO vo = new UpgradeNoticeVO();
        vo.setConfigKey(CONFIG_KEY_NOTICE);
        // Null guard so the caller gets an empty string rather than null when no config row comes
        // back.
        vo.setConfigVal(cfg == null ? "" : cfg.getConfigVal());
        return vo;
    }

    /**
     * 校验当前账户是否具备升研迁证资格
     */
    public UpgradeQualifyVO qualify(final TokenBean token) {
        // A token without an id skips the lookup, so og is null and the next check fails with the
        // "user not found" message.
        final OgUser og = StrUtil.isNotEmpty(token.getId()) ? this.ogUserMapper.selectById(token.getId()) : null;
        Validator.validateNotNull(og, "用户不存在");
        final UpgradeQualifyVO vo = new UpgradeQualifyVO();
        vo.setCurrentRoleId(og.getRoleId());
        // Only undergraduate ("student") and graduate ("study") accounts can go on; any other role
        // is rejected with a count of 0.
        if (!"student".equals(og.getRoleId()) && !"study".equals(og.getRoleId())) {
            vo.setQualified(false);
            vo.setReason("当前账户角色不支持升研迁证");
            vo.setCandidateVehicleCount(0);
            return vo;
        }
        // 1.没有身份证时退出
        if (StrUtil.isEmpty(og.getIdcard())) {
            vo.setQualified(false);
            vo.setReason("当前账户无身份证信息,无法办理升学更新");
            vo.setCandidateVehicleCount(0);
            return vo;
        }
        // Candidates are computed before the graduate history check, so the count is reported even
        // when that check fails.
        final List<UpgradeSourceVehicleVO> candidates = this.listSourceVehiclesInternal(token.getId());
        vo.setCandidateVehicleCount(candidates.size());
        // 2.研究生身份时,判断是否有本科生阶段的通行证记录
        if ("study".equals(og.getRoleId())) {
            // Only graduate accounts need proof of an undergraduate pass; a "student" account
            // skips this check and depends only on having candidates.
            if (!this.hasBachelorHistory(token.getId(), og.getIdcard())) {
                vo.setQualified(false);
                vo.setReason("未查到本校本科生阶段记录,不符合迁移条件");
                return vo;
            }
        }
        // 3.有候选车辆
        if (CollUtil.isEmpty(candidates)) {
            vo.setQualified(false);
            vo.setReason("未找到本科阶段有效车辆,无法迁移");
            return vo;
        }
        vo.setQualified(true);
        return vo;
    }

    /**
     * 判断是否有本科生阶段记录: 当前账户本科卡 || 身份证匹配的账户名下本科卡
     */
    private boolean hasBachelorHistory(final String userId, final String idcard) {
        // 当前账户名下的本科生通行证
        final Long count = this.vmVehicleCardService.lambdaQuery()
                .eq(VmVehicleCard::getRoleId, "student")
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VmVehicleCard::getUserId, userId)
                .count();
        // Fast path: an undergraduate pass under the current account settles it without the
        // ID-card lookup.
        if (count != null && count > 0) {
            return true;
        }
        if (StrUtil.isEmpty(idcard)) {
            return false;
        }
        // 身份证匹配的所有账户
        final List<OgUser> users = this.ogUserMapper.selectList(new LambdaQueryWrapper<OgUser>()
                .eq(OgUser::getIdcard, idcard)
                .eq(DaoBase::getIsDeleted, 0));
        if (CollUtil.isEmpty(users)) {
            return false;
        }
        // 这些账户名下的本科生通行证
        final List<String> ids = users.stream().map(DaoBase::getId).collect(Collectors.toList());
        final Long fb = this.vmVehicleCardService.lambdaQuery()
                .eq(VmVehicleCard::getRoleId, "student")
                .eq(DaoBase::getIsDeleted, 0)
                .in(VmVehicleCard::getUserId, ids)
                .count();
        return fb != null && fb > 0;
    }

    public List<UpgradeSourceVehicleVO> listSourceVehicles(final TokenBean token) {
        return this.listSourceVehiclesInternal(token.getId());
    }

    /**
     * Returns the user's "finish" vehicles whose pass exists, is not deleted and is not "lose".
     * Passes and type names are loaded with one query each through maps keyed by id. For example,
     * three vehicles on two distinct passes give two ids in one IN query.
     */
    private List<UpgradeSourceVehicleVO> listSourceVehiclesInternal(final String userId) {

        // 获取当前用户所有有效车辆
        final List<VmUserVehicle> vehicles = this.vmUserVehicleService.lambdaQuery()
                .eq(VmUserVehicle::getUserId, userId)
                .eq(VmUserVehicle::getStatus, "finish")
                .eq(DaoBase::getIsDeleted, 0)
                .list();
        if (CollUtil.isEmpty(vehicles)) {
            return Collections.emptyList();
        }
        // 通行证映射
        final List<String> cardIds = vehicles.stream()
                .map(VmUserVehicle::getVehicleCardId)
                .filter(CharSequenceUtil::isNotEmpty)
                .distinct()
                .collect(Collectors.toList());
        // When the id list is empty, the query is skipped and an empty map is used; the merge
        // function keeps the first row if an id repeats.
        final Map<String, VmVehicleCard> cardMap = CollUtil.isEmpty(cardIds)
                ? new HashMap<>()
                : this.vmVehicleCardService.lambdaQuery()
                .in(DaoBase::getId, cardIds)
                .eq(DaoBase::getIsDeleted, 0)
                .list().stream().collect(Collectors.toMap(DaoBase::getId, c -> c, (a, b) -> a));
        // 车辆类型映射
        final List<String> typeIds = vehicles.stream()
                .map(VmUserVehicle::getVehicleTypeId)
                .filter(CharSequenceUtil::isNotEmpty)
                .distinct()
                .collect(Collectors.toList());
        // Type ids with no row stay out of the map, so such a vehicle gets a null type name
        // instead of being dropped.
        final Map<String, String> typeNameMap = CollUtil.isEmpty(typeIds)
                ? new HashMap<>()
                : this.vmVehicleTypeService.lambdaQuery()
                .in(DaoBase::getId, typeIds)
                .list().stream()
                .collect(Collectors.toMap(DaoBase::getId, VmVehicleType::getName, (a, b) -> a));
        // 过滤通行证未失效车辆
        return vehicles.stream()
                .filter(v -> {
                    // A vehicle with no pass id, or whose pass was not loaded, gets null from the
                    // map and is excluded, as is one with a "lose" pass.
                    final VmVehicleCard c = cardMap.get(v.getVehicleCardId());
                    return c != null && !"lose".equals(c.getStatus());
                })
                .map(v -> {
                    // c cannot be null here because the filter above already dropped those
                    // vehicles.
                    final VmVehicleCard c = cardMap.get(v.getVehicleCardId());
                    final UpgradeSourceVehicleVO vo = new UpgradeSourceVehicleVO();
                    vo.setVehicleId(v.getId());
                    vo.setPlateNo(v.getPlateNo());
                    vo.setCardId(c.getId());
                    vo.setCardNo(c.getNo());
                    vo.setVehicleTypeId(v.getVehicleTypeId());
                    vo.setVehicleType(typeNameMap.get(v.getVehicleTypeId()));
                    vo.setExpireTime(v.getExpireTime());
                    return vo;
                })
                .collect(Collectors.toList());
    }

    /**
     * 提交迁移申请
     * <p>
     * 每个源车辆同一时刻只允许有一条进行中的申请,避免重复提交</p>
     */
    @Transactional(rollbackFor = Exception.class)
    public String apply(final UpgradeApplyDTO dto, final TokenBean token) {
        // 资格重检
        final UpgradeQualifyVO qv = this.qualify(token);
        // The same rules as the eligibility screen apply on submit; a missing reason falls back to
        // a generic message.
        if (!Boolean.TRUE.equals(qv.getQualified())) {
            throw new ApiException(StrUtil.blankToDefault(qv.getReason(), "不符合迁移条件"));
        }
        final VmUserVehicle source = this.vmUserVehicleService.getById(dto.getSourceVehicleId());
        Validator.validateNotNull(source, "源车辆不存在");
        // Ownership check: only the account that owns the source vehicle may apply for it.
        Validator.validateTrue(token.getId().equals(source.getUserId()), "无权操作该车辆");
        Validator.validateEqual("finish", source.getStatus(), "源车辆状态不可迁移");

        // A vehicle with no pass id gives null, so it fails the next check with the "pass not
        // found" message rather than a lookup error.
        final VmVehicleCard sourceCard = StrUtil.isEmpty(source.getVehicleCardId())
                ? null
                : this.vmVehicleCardService.getById(source.getVehicleCardId());
        Validator.validateNotNull(sourceCard, "源车辆通行证不存在");
        Validator.validateTrue(!"lose".equals(sourceCard.getStatus()), "源通行证已失效,无法迁移");

        // Runs after the vehicle and pass checks, inside this transaction, and rejects a vehicle
        // that already has an application in any ACTIVE_STATUSES state.
        validateNoActiveApplication(dto.getSourceVehicleId());

        // 申请人信息快照
        final RedisUser me = this.redisDataService.getUser(token.getId());
        final VmUpgradeApplication app = new VmUpgradeApplication();
        app.setUserId(token.getId());
        app.setUserName(me.getName());
        app.setUserPhone(me.getPhone());
        app.setIdcard(me.getIdcard());
        app.setUserNo(me.getNo());
        app.setUserRoleId(me.getRoleId());
        // A blank cached role name falls back to the ROLE_TEXT label, e.g. "student" gives the
        // undergraduate label.
        app.setUserRoleName(StrUtil.blankToDefault(me.getRoleName(), ROLE_TEXT.get(me.getRoleId())));
        app.setDepartmentName(me.getDepartmentName());
        app.setMajorName(me.getMajorName());
        app.setClassName(me.getClassName());
        app.setCampusName(me.getCampusName());
        // 源车辆快照
        app.setSourceVehicleId(source.getId());
        app.setSourceVehicleTypeId(source.getVehicleTypeId());
        // A type id with no type row leaves the snapshot type name null instead of failing.
        final VmVehicleType vehicleType = StrUtil.isNotEmpty(source.getVehicleTypeId())
                ? this.vmVehicleTypeService.getById(source.getVehicleTypeId())
                : null;
        app.setSourceVehicleType(vehicleType != null ? vehicleType.getName() : null);
        app.setSourcePlateNo(source.getPlateNo());
        app.setSourceCardId(sourceCard.getId());
        app.setSourceCardNo(sourceCard.getNo());
        app.setSourceCardType(sourceCard.getType());
        app.setSourceExpireTime(source.getExpireTime());
        app.setAttachment(dto.getAttachment());
        app.setReason(dto.getReason());
        // Both the application status and the audit status start at "wait"; audit accepts only
        // rows in "wait".
        app.setStatus("wait");
        app.setAuditStatus("wait");
        this.save(app);
        // The id returned is the one left on the entity after save.
        return app.getId();
    }

    public void cancel(final String id, final TokenBean token) {
        final VmUpgradeApplication app = this.getById(id);
        Validator.validateNotNull(app, "申请单不存在");
        Validator.validateTrue(token.getId().equals(app.getUserId()), "无权操作");
        // Only "wait" or "refused" rows can be cancelled; "cancel" is not an active status, so the
        // vehicle is free for a new application.
        Validator.validateTrue(Arrays.asList("wait", "refused").contains(app.getStatus()), "当前状态不可撤销");
        app.setStatus("cancel");
        this.updateById(app);
    }

    /**
     * Counts the live applications for the vehicle that are in an active status and rejects when
     * there is at least one.
     */
    private void validateNoActiveApplication(final String sourceVehicleId) {
        final Long active = this.lambdaQuery()
                .eq(VmUpgradeApplication::getSourceVehicleId, sourceVehicleId)
                .eq(DaoBase::getIsDeleted, 0)
                .in(VmUpgradeApplication::getStatus, ACTIVE_STATUSES)
                .count();
        Validator.validateFalse(active != null && active > 0, "该车辆已有进行中的迁移申请,请勿重复提交");
    }

    /**
     * Reopens a refused application in place: attachment and reason are replaced, both statuses go
     * back to "wait" and the audit remark is cleared.
     */
    public void resubmit(final UpgradeApplyDTO dto, final String id, final TokenBean token) {
        final VmUpgradeApplication app = this.getById(id);
        Validator.validateNotNull(app, "申请单不存在");
        Validator.validateTrue(token.getId().equals(app.getUserId()), "无权操作");
        Validator.validateEqual("refused", app.getStatus(), "仅驳回状态可修改重提");
        // The row itself is "refused" and so not counted, meaning this rejects only when another
        // application for the same vehicle is already active.
        validateNoActiveApplication(app.getSourceVehicleId());
        app.setAttachment(dto.getAttachment());
        app.setReason(dto.getReason());
        app.setStatus("wait");
        app.setAuditStatus("wait");
        app.setAuditRemark("");
        this.updateById(app);
    }

    /**
     * Same filters as the manager list plus the caller's user id, newest first.
     */
    public Page<VmUpgradeApplication> pageMy(final UpgradePageDTO dto, final TokenBean token) {
        return this.page(dto.pageObj(), this.buildQuery(dto)
                .eq(VmUpgradeApplication::getUserId, token.getId())
                .orderByDesc(DaoBase::getCreateTime));
    }

    public Page<VmUpgradeApplication> pageManager(final UpgradePageDTO dto) {
        return this.page(dto.pageObj(), this.buildQuery(dto)
                .orderByDesc(DaoBase::getCreateTime));
    }

    /**
     * Shared filter for both lists and the export: status, audit status, role and creation-time
     * range from the DTO, a keyword search across the listed snapshot and new-card columns, and
     * non-deleted rows only.
     */
    private LambdaQueryWrapper<VmUpgradeApplication> buildQuery(final UpgradePageDTO dto) {
        return new TLambdaQueryWrapper<VmUpgradeApplication>()
                .eqNotEmpty(VmUpgradeApplication::getStatus, dto.getStatus())
                .eqNotEmpty(VmUpgradeApplication::getAuditStatus, dto.getAuditStatus())
                .eqNotEmpty(VmUpgradeApplication::getUserRoleId, dto.getUserRoleId())
                .geNotEmpty(DaoBase::getCreateTime, dto.getStartTime())
                .leNotEmpty(DaoBase::getCreateTime, dto.getEndTime())
                .likeColumns(dto, VmUpgradeApplication::getUserName, VmUpgradeApplication::getUserPhone,
                        VmUpgradeApplication::getUserNo, VmUpgradeApplication::getSourcePlateNo,
                        VmUpgradeApplication::getSourceCardNo, VmUpgradeApplication::getNextCardNo)
                .eq(DaoBase::getIsDeleted, 0);
    }

    public UpgradeApplicationVO detail(final String id) {
        final VmUpgradeApplication app = this.getById(id);
        Validator.validateNotNull(app, "申请单不存在");
        return this.toVO(app);
    }

    /**
     * Copies the entity, then adds labels; the snapshot role name is kept when present and
     * otherwise replaced by the ROLE_TEXT label or the raw role id.
     */
    public UpgradeApplicationVO toVO(final VmUpgradeApplication app) {
        final UpgradeApplicationVO vo = new UpgradeApplicationVO();
        BeanUtil.copyProperties(app, vo);
        vo.setStatusText(STATUS_TEXT.getOrDefault(app.getStatus(), app.getStatus()));
        vo.setAuditStatusText(AUDIT_TEXT.getOrDefault(app.getAuditStatus(), app.getAuditStatus()));
        if (StrUtil.isEmpty(vo.getUserRoleName())) {
            vo.setUserRoleName(ROLE_TEXT.getOrDefault(app.getUserRoleId(), app.getUserRoleId()));
        }
        return vo;
    }

    /**
     * 管理员审核
     * <p>
     * 通过:
     * - 若申请人为"本科生" => 进入 wait-sync 等待数据同步
     * - 否则 => 写入研究生学籍快照,进入 wait-make 并直接制卡</p>
     */
    @Transactional(rollbackFor = Exception.class)
    public void audit(final UpgradeAuditDTO dto, final TokenBean token) {
        final VmUpgradeApplication app = this.getById(dto.getId());
        Validator.validateNotNull(app, "申请单不存在");
        // Only rows in "wait" can be audited, so a row audited a second time or a cancelled row is
        // rejected.
        Validator.validateEqual("wait", app.getStatus(), "当前状态不可审核");
        // Any audit value other than "approved" or "refuse" is rejected before the row is changed.
        if (!"approved".equals(dto.getAuditStatus()) && !"refuse".equals(dto.getAuditStatus())) {
            throw new ApiException("非法的审核状态");
        }
        if ("refuse".equals(dto.getAuditStatus())) {
            Validator.validateNotEmpty(dto.getAuditRemark(), "驳回时必须填写审核备注");
        }
        // The auditor fields are written before the branch, so refused rows keep the auditor, the
        // time and the remark as well.
        app.setAuditStatus(dto.getAuditStatus());
        app.setAuditUserId(token.getId());
        app.setAuditUserName(token.getExtra());
        app.setAuditTime(DateUtil.date());
        app.setAuditRemark(dto.getAuditRemark());

        if ("refuse".equals(dto.getAuditStatus())) {
            app.setStatus("refused");
            this.updateById(app);
            return;
        }

        // The branch uses the role captured at apply time, not the account's current role.
        if ("student".equals(app.getUserRoleId())) {
            // 本科生 -> 等待同步
            app.setStatus("wait-sync");
            this.updateById(app);
            return;
        }
        // 研究生 -> 按身份证查研究生账户及学籍
        final OgUser u = this.ogUserMapper.selectOne(new LambdaQueryWrapper<OgUser>()
                .eq(OgUser::getIdcard, app.getIdcard())
                .eq(OgUser::getRoleId, "study")
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"));
        Validator.validateNotNull(u, "未找到研究生账户");
        final OgUserStudent s = this.ogUserStudentMapper.selectOne(new LambdaQueryWrapper<OgUserStudent>()
                .eq(OgUserStudent::getUserId, u.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"));
        Validator.validateNotNull(s, "未找到研究生学籍记录");
        applyNextStudentSnapshot(app, u, s);
        // An auditor-supplied grade replaces the snapshot value. Like the snapshot, only its last
        // two digits are kept.
        if (StrUtil.isNotEmpty(dto.getNextGrade())) {
            final String g = dto.getNextGrade();
            app.setNextGrade(g.length() >= 2 ? g.substring(g.length() - 2) : g);
        }
        // The status must be "wait-make" before the call below, which checks it. Because that call
        // runs in this transaction, a failure there, such as a duplicate new pass number, also
        // rolls back the approval.
        app.setStatus("wait-make");
        this.updateById(app);
        // 研究生直接制卡
        this.makeCardAndVehicle(app.getId());
    }

    /**
     * 把研究生账户+研究生学籍快照写入 application 的 next* 字段
     */
    public static void applyNextStudentSnapshot(final VmUpgradeApplication app, final OgUser u, final OgUserStudent s) {
        // The account number wins when it is not blank; otherwise the student record's number is
        // used.
        app.setNextUserNo(StrUtil.firstNonBlank(u.getNo(), s.getUserNo()));
        if (StrUtil.isNotEmpty(s.getGrade())) {
            // Keeps the last two characters of the grade, e.g. "2023" gives "23"; a one-character
            // grade is kept as is.
            app.setNextGrade(s.getGrade().length() >= 2 ? s.getGrade().substring(s.getGrade().length() - 2) : s.getGrade());
        }
        app.setNextDepartmentNo(s.getDepartmentNo());
        app.setNextDepartmentName(s.getDepartmentName());
        app.setNextMajorNo(s.getMajorNo());
        app.setNextMajorName(s.getMajorName());
        app.setNextClassNo(s.getClassNo());
        app.setNextClassName(s.getClassName());
        app.setNextCampusNo(s.getCampusNo());
        app.setNextCampusName(s.getCampusName());
        app.setNextEducationalSystem(s.getEducationalSystem());
    }

    /**
     * 生成新通行证+新车辆(under-draw)
     *
     * <p>新车辆业务字段:
     * - grade 取自申请单 nextGrade(2 位补为 20xx)
     * - 部门/专业/班级 取自申请单 next*Name
     * - expire_time 调用 {@link VmUserVehicleService#calVehicleExpireTime(String)}
     * - create_time 取制证当日</p>
     */
    @Transactional(rollbackFor = Exception.class)
    public void makeCardAndVehicle(final String applicationId) {
        final VmUpgradeApplication app = this.getById(applicationId);
        Validator.validateNotNull(app, "申请单不存在");
        // Only "wait-make" rows can produce a pass; this method leaves the status at "wait-make"
        // and onCardProductionComplete advances it.
        Validator.validateEqual("wait-make", app.getStatus(), "申请单状态不可制卡");
        final VmUserVehicle sourceVehicle = this.vmUserVehicleService.getById(app.getSourceVehicleId());
        Validator.validateNotNull(sourceVehicle, "源车辆不存在");
        final VmVehicleCard sourceCard = this.vmVehicleCardService.getById(app.getSourceCardId());
        Validator.validateNotNull(sourceCard, "源通行证不存在");

        // 1.计算过渡码 原卡号后5位
        final String oldNo = sourceCard.getNo();
        // The source pass number must have at least five characters, because its last five become
        // the transfer code.
        Validator.validateTrue(StrUtil.isNotEmpty(oldNo) && oldNo.length() >= 5, "原通行证号异常");
        // Example: source pass "AB1234567" gives tail5 "34567".
        final String tail5 = oldNo.substring(oldNo.length() - 5);
        // 2.校验研究生学号与入学年份
        Validator.validateNotEmpty(app.getNextUserNo(), "未同步到研究生学号,无法制卡");
        // Both values come from the graduate snapshot; a row without them, such as one still
        // waiting for sync, cannot get a pass.
        Validator.validateNotEmpty(app.getNextGrade(), "未同步到研究生入学年份,无法制卡");
        // 3.研究生账户
        final OgUser studyUser = StrUtil.isNotEmpty(app.getIdcard())
                ? this.ogUserMapper.selectOne(new LambdaQueryWrapper<OgUser>()
                .eq(OgUser::getIdcard, app.getIdcard())
                .eq(OgUser::getRoleId, "study")
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"))
                : null;
        Validator.validateNotNull(studyUser, "未找到研究生账户,无法制卡");
        final String studyUserId = studyUser.getId();
        // 4.新卡号 Y{yy} + 过渡码
        final String newNo = "Y" + app.getNextGrade() + tail5;
        // 4.1 新卡号查重
        final Long exists = this.vmVehicleCardService.lambdaQuery()
                .eq(VmVehicleCard::getNo, newNo)
                .eq(DaoBase::getIsDeleted, 0)
                .count();
        Validator.validateFalse(exists != null && exists > 0, "新通行证号已存在: " + newNo + ",请管理员人工干预");
        // 5.建新研究生通行证
        final VmVehicleCard newCard = new VmVehicleCard();
        newCard.setUserId(studyUserId);
        newCard.setRoleId("study");
        newCard.setStatus("wait-draw");
        newCard.setNo(newNo);
        newCard.setType(sourceCard.getType());
        // Saved before the vehicle, because the new vehicle links to newCard.getId().
        this.vmVehicleCardService.save(newCard);
        // 6.建新研究生车辆,复制源车辆信息
        final VmUserVehicle newVehicle = new VmUserVehicle();
        // Copies the vehicle's other details from the source; the excluded properties are reset
        // below or left empty so that source workflow, audit and link data do not carry over.
        BeanUtil.copyProperties(sourceVehicle, newVehicle,
                "id", "vehicleCardId", "status",
                "logoffRemark", "makeUpRemark", "judgeRemark", "judgeUserId", "judgeUserName", "judgeTime",
                "hasRenewal",
                "grade", "departmentName", "majorName", "className",
                "isUpgrade", "upgradeSourceVehicleId",
                "createTime", "updateTime");
        // The id is generated here because "id" was excluded from the copy.
        newVehicle.setId(IdUtil.getSnowflakeNextIdStr());
        newVehicle.setUserId(studyUserId);
        newVehicle.setVehicleCardId(newCard.getId());
        newVehicle.setStatus("under-draw");
        newVehicle.setIsUpgrade(1);
        newVehicle.setUpgradeSourceVehicleId(sourceVehicle.getId());
        // 7.业务字段: grade 取申请单 nextGrade; 部门/专业/班级 取申请单 next*
        newVehicle.setGrade(StrUtil.isEmpty(app.getNextGrade()) ? null : app.getNextGrade().length() == 2 ? "20" + app.getNextGrade() : app.getNextGrade());
        newVehicle.setDepartmentName(app.getNextDepartmentName());
        newVehicle.setMajorName(app.getNextMajorName());
        newVehicle.setClassName(app.getNextClassName());
        // 7.1 有效期
        newVehicle.setExpireTime(this.vmUserVehicleService.calVehicleExpireTime(studyUserId));
        newVehicle.setCreateTime(DateUtil.date());
        this.vmUserVehicleService.save(newVehicle);
        // 写回申请单关联
        app.setNextVehicleId(newVehicle.getId());
        app.setNextCardId(newCard.getId());
        app.setNextCardNo(newNo);
        this.updateById(app);
    }

    /**
     * 制证完成回调: 申请单由 wait-make 进入 wait-draw
     */
    @Transactional(rollbackFor = Exception.class)
    public void onCardProductionComplete(final VmUserVehicle newVehicle) {
        // Finds the application that created this vehicle, if there is one.
        final VmUpgradeApplication app = this.lambdaQuery()
                .eq(VmUpgradeApplication::getNextVehicleId, newVehicle.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1")
                .one();
        // A vehicle that did not come from an upgrade has no application, so the callback does
        // nothing.
        if (app == null) {
            return;
        }
        // Only "wait-make" advances, so a repeated call or a row already past this step is left
        // unchanged.
        if (!"wait-make".equals(app.getStatus())) {
            return;
        }
        app.setStatus("wait-draw");
        this.updateById(app);
    }

    /**
     * 上证完成回调: 注销源车辆与源通行证,申请单完成
     */
    @Transactional(rollbackFor = Exception.class)
    public void onDrawAfterLogoff(final VmUserVehicle newVehicle) {
        // Same lookup as the production callback: the application whose nextVehicleId is this
        // vehicle.
        final VmUpgradeApplication app = this.lambdaQuery()
                .eq(VmUpgradeApplication::getNextVehicleId, newVehicle.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1")
                .one();
        if (app == null) {
            return;
        }
        // An application that is already finished returns early, so a repeated callback does not
        // touch the source records again.
        if ("finish".equals(app.getStatus())) {
            return;
        }

        // 1.注销源车辆
        final VmUserVehicle oldVehicle = this.vmUserVehicleService.getById(app.getSourceVehicleId());
        // The source vehicle goes through the vehicle service's logoff, and only when it is
        // present and not already logged off.
        if (oldVehicle != null && !"logoff".equals(oldVehicle.getStatus())) {
            final LogoffDTO ld = new LogoffDTO();
            ld.setId(oldVehicle.getId());
            ld.setLogoffRemark("升研迁证自动注销");
            this.vmUserVehicleService.logoffVehicle(ld);
        }
        // 2.源卡失效
        final VmVehicleCard oldCard = this.vmVehicleCardService.getById(app.getSourceCardId());
        // The source pass is marked "lose" with a reason, which also keeps it out of
        // listSourceVehicles from then on.
        if (oldCard != null && !"lose".equals(oldCard.getStatus())) {
            oldCard.setStatus("lose");
            oldCard.setReason("升研迁证自动注销");
            this.vmVehicleCardService.updateById(oldCard);
        }
        // 3.申请单完成
        app.setStatus("finish");
        this.updateById(app);
    }

    public String export(final UpgradePageDTO dto) {
        // 导出全部记录,不分页
        dto.setPageSize(-1L);
        // Uses the manager filters with the page size set to -1, so every matching row comes back
        // in creation order, newest first.
        final Page<VmUpgradeApplication> page = this.pageManager(dto);
        final List<VmUpgradeApplication> records = page.getRecords();
        // The copied list keeps the record order, so index i pairs each export row with its source
        // record below.
        final List<UpgradeExportVo> vos = BeanUtil.copyToList(records, UpgradeExportVo.class);
        for (int i = 0; i < records.size(); i++) {
            final VmUpgradeApplication src = records.get(i);
            final UpgradeExportVo vo = vos.get(i);
            // Unlike toVO, the ROLE_TEXT label is used first here and the snapshot role name is
            // only the fallback.
            vo.setUserRoleName(StrUtil.blankToDefault(ROLE_TEXT.get(src.getUserRoleId()), src.getUserRoleName()));
            vo.setStatusText(STATUS_TEXT.getOrDefault(src.getStatus(), src.getStatus()));
            // Every exported row is marked with the same fixed value, since this table holds only
            // this one kind of application.
            vo.setIsUg2pgText("是");
        }
        // The workbook is written to a random .xlsx path, and the returned URL joins the
        // configured service name with that file's HTTP path.
        final FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), UpgradeExportVo.class)
                .sheet("升学更新申请记录")
                .doWrite(vos);
        return "/" + this.globalConfig.getService() + uploadPath.getHttpPath();
    }

}
