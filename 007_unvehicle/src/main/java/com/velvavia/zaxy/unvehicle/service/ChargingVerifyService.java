/*
 * Decides whether a user may charge and what prompt to show them. It works from the user's
 * blacklist state, their latest vehicle registration and the points deducted in the current term.
 * The prompt type and deducted score select a charging config, which supplies the result, title,
 * text and whether a charge button appears. When the button is shown and a QR device id is given,
 * the device's charging URL is attached. Each check is written to the verify log before the reply
 * is returned.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingConfig;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingQrCode;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingVerifyLog;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserScore;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.vo.UserVerifyVO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ChargingVerifyService {
    @Resource
    private RedisDataService redisDataService;
    @Resource
    private VmUserVehicleService vmUserVehicleService;
    @Resource
    private VmUserScoreService vmUserScoreService;
    @Resource
    private VmModeTermService vmModeTermService;
    @Resource
    private VmChargingConfigService vmChargingConfigService;
    @Resource
    private VmChargingQrCodeService vmChargingQrCodeService;
    @Resource
    private VmVehicleCardService vmVehicleCardService;
    @Resource
    private VmChargingVerifyLogService vmChargingVerifyLogService;
    
    /**
     * Builds the verification reply and always saves one log row per call, even when the user is
     * not in the cache.
     */
    public UserVerifyVO verifyUserForCharging(String userId, String qrCodeId) {
        
        final RedisUser redisUser = redisDataService.getUser(userId);
        
        VmModeTerm currentTerm = null;
        // A failure to load the term is swallowed and treated as no current term, which leaves
        // both the deducted and total scores at 0.
        try {
            currentTerm = vmModeTermService.getCurrentTerm();
        } catch (Exception e) {}
        
        int deductScore = 0;
        int totalScore = currentTerm != null ? currentTerm.getScore() : 0;
        if (currentTerm != null) {
            final VmUserScore userScore = vmUserScoreService.getUserScore(userId, currentTerm);
            // Deduction is the term's full score minus the user's remaining score; for example, a
            // term of 12 points with 9 left gives deductScore 3 and totalScore 12.
            deductScore = totalScore - userScore.getScore();
        }
        
        final VmUserVehicle vehicle = getLatestVehicle(userId);
        
        String vehicleCardNo = null;
        String statusDesc = null;
        if (vehicle != null) {
            // The status text comes from the same vehicle chosen for the prompt type, so the two
            // always describe one registration.
            statusDesc = getVehicleStatusDesc(vehicle, userId);
            if (StrUtil.isNotEmpty(vehicle.getVehicleCardId())) {
                final VmVehicleCard card = vmVehicleCardService.getById(vehicle.getVehicleCardId());
                if (card != null) {
                    vehicleCardNo = card.getNo();
                }
            }
        }
        
        final String promptType = determinePromptType(userId, vehicle, currentTerm, deductScore);
        
        // The same prompt type and deduction pick the config whose fields fill the reply below.
        final VmChargingConfig config = vmChargingConfigService.getMatchingConfig(promptType, deductScore);
        
        final UserVerifyVO vo = new UserVerifyVO();
        vo.setPromptType(promptType);
        // With no matching config the user passes, with empty prompt text and no charge button
        // (0).
        vo.setVerifyResult(config != null ? config.getVerifyResult() : "pass");
        vo.setPromptTitle(config != null ? config.getPromptTitle() : "");
        vo.setPromptContent(config != null ? config.getPromptContent() : "");
        vo.setShowChargeBtn(config != null ? config.getShowChargeBtn() : 0);
        
        vo.setUserName(redisUser != null ? redisUser.getName() : "");
        vo.setUserNo(redisUser != null ? redisUser.getNo() : "");
        vo.setRoleName(redisUser != null ? redisUser.getRoleName() : "");
        vo.setVehicleCardNo(vehicleCardNo != null ? vehicleCardNo : "");
        
        // With no valid vehicle the score fields show "-" rather than numbers.
        if ("名下无有效登记车辆".equals(promptType)) {
            vo.setDeductScore("-");
            vo.setTotalScore("-");
        } else {
            vo.setDeductScore(String.valueOf(deductScore));
            vo.setTotalScore(String.valueOf(totalScore));
        }
        
        vo.setStatusDesc(statusDesc != null ? statusDesc : "");
        
        // The charging URL is only looked up when the config shows the button, the button value is
        // exactly 1, and a QR device id was supplied.
        if (vo.getShowChargeBtn() != null && vo.getShowChargeBtn() == 1 && StrUtil.isNotEmpty(qrCodeId)) {
            final VmChargingQrCode qrCode = vmChargingQrCodeService.getByDeviceNo(qrCodeId);
            if (qrCode != null) {
                vo.setChargingUrl(qrCode.getChargingUrl());
            }
        }
        
        final VmChargingVerifyLog log = new VmChargingVerifyLog();
        // Each log row gets a new snowflake id, so repeated checks by the same user are stored as
        // separate rows.
        log.setId(IdUtil.getSnowflakeNextIdStr());
        log.setUserId(userId);
        if (redisUser != null) {
            log.setUserNo(redisUser.getNo());
            log.setUserName(redisUser.getName());
            log.setDepartmentNo(redisUser.getDepartmentNo());
            log.setDepartmentName(redisUser.getDepartmentName());
            log.setRoleId(redisUser.getRoleId());
            log.setRoleName(redisUser.getRoleName());
        }
        log.setVerifyResult(vo.getVerifyResult());
        log.setPromptType(vo.getPromptType());
        log.setQrCodeId(qrCodeId);
        log.setVerifyTime(new Date());
        vmChargingVerifyLogService.saveLog(log);
        
        return vo;
    }
    
    /**
     * Checks run in a fixed order and the first match wins: blacklist, no vehicle, in review,
     * awaiting pickup, reissue in progress, any other non-finish status, expired, deduction, then
     * pass.
     */
    public String determinePromptType(String userId, VmUserVehicle vehicle, VmModeTerm currentTerm, int deductScore) {
        // The blacklist is checked before the vehicle, so a blacklisted user gets that prompt even
        // with no vehicle at all.
        if (vmUserVehicleService.isBlacklist(userId)) {
            return "黑名单";
        }
        
        if (vehicle == null) {
            return "名下无有效登记车辆";
        }
        
        final String status = vehicle.getStatus();
        if ("wait-judge".equals(status) || "wait-formal-judge".equals(status)) {
            return "车辆审核中";
        }
        
        if ("wait-draw".equals(status)) {
            return "待领取";
        }
        
        if ("make-up".equals(status)) {
            return "补办中";
        }
        
        // Any status not handled above, such as refused or cancel, counts as having no valid
        // vehicle.
        if (!"finish".equals(status)) {
            return "名下无有效登记车辆";
        }
        
        // A finished vehicle with no expiry time is never treated as expired.
        if (vehicle.getExpireTime() != null && vehicle.getExpireTime().before(new Date())) {
            return "车辆已过期";
        }
        
        // A deduction only yields the deduction prompt if a config exists for it whose own prompt
        // type is the deduction type; otherwise the user passes.
        if (currentTerm != null && deductScore > 0) {
            final VmChargingConfig deductConfig = vmChargingConfigService.getMatchingConfig("扣分", deductScore);
            if (deductConfig != null && "扣分".equals(deductConfig.getPromptType())) {
                return "扣分";
            }
        }
        
        return "审核通过";
    }
    
    /**
     * Returns the newest finished, non-deleted registration. If there is none, it returns the
     * newest non-deleted registration of any status, or null when the user has none.
     */
    private VmUserVehicle getLatestVehicle(String userId) {
        List<VmUserVehicle> vehicles = vmUserVehicleService.list(
                new QueryWrapper<VmUserVehicle>()
                        .eq("user_id", userId)
                        .eq("is_deleted", 0)
                        .eq("status", "finish")
                        .orderByDesc("create_time"));
        
        if (CollUtil.isNotEmpty(vehicles)) {
            return vehicles.get(0);
        }
        
        vehicles = vmUserVehicleService.list(
                new QueryWrapper<VmUserVehicle>()
                        .eq("user_id", userId)
                        .eq("is_deleted", 0)
                        .orderByDesc("create_time"));
        
        if (CollUtil.isEmpty(vehicles)) {
            return null;
        }
        return vehicles.get(0);
    }
    
    /**
     * Maps the vehicle status to display text. Unknown statuses are returned as they are, and a
     * null vehicle or status gives an empty string.
     */
    private String getVehicleStatusDesc(VmUserVehicle vehicle, String userId) {
        if (vehicle == null) {
            return "";
        }
        
        String status = vehicle.getStatus();
        if (status == null) {
            return "";
        }
        
        switch (status) {
            case "finish":
                // A finished vehicle reads as expired when its expiry time is past, and as in
                // force when it is in the future and the user is not blacklisted. Otherwise,
                // including a missing expiry time or a blacklisted user, it reads as approved.
                if (vehicle.getExpireTime() != null && vehicle.getExpireTime().before(new Date())) {
                    return "已过期";
                } else if (vehicle.getExpireTime() != null && vehicle.getExpireTime().after(new Date()) && !vmUserVehicleService.isBlacklist(userId)) {
                    return "生效中";
                } else {
                    return "已通过";
                }
            case "wait-judge":
            case "wait-formal-judge":
                return "待审核";
            case "under-draw":
                return "制作中";
            case "wait-draw":
                return "待领取";
            case "make-up":
                return "补办中";
            case "refused":
                return "已拒绝";
            case "cancel":
                return "已取消";
            case "logoff":
                return "已注销";
            default:
                return status;
        }
    }
}
