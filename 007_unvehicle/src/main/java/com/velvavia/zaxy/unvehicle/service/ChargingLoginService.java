/*
 * Logs a user in with charging-pass details: it checks the input and the captcha, looks up the
 * pass holder through the mapper, loads the cached user, and issues a token. When no pass matches
 * or the match has no user id, the reply carries empty token and user id strings instead of an
 * error. Only a cache miss for a matched user id raises an error.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.util.StrUtil;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.zaxy.unvehicle.mapper.VmUserVehicleMapper;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingLoginDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.ChargingLoginVO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ChargingLoginService {

    @Resource
    private TsCacheService tsCacheService;

    @Resource
    private RedisDataService redisDataService;

    @Resource
    private VmUserVehicleMapper vmUserVehicleMapper;

    public ChargingLoginVO login(ChargingLoginDTO dto) {
        // All four fields must be non-empty, and a null dto is rejected too, before any captcha or
        // database work happens.
        if (dto == null
                || StrUtil.isEmpty(dto.getName())
                || StrUtil.isEmpty(dto.getCardNo())
                || StrUtil.isEmpty(dto.getPhone())
                || StrUtil.isEmpty(dto.getCaptchaCode())) {
            throw new ApiException("通行证信息或验证码不能为空");
        }

        // The captcha is checked before the lookup, so an invalid captcha never reaches the
        // database query.
        tsCacheService.verifyCaptcha(dto.getCaptchaCode());

        // The lookup values are trimmed here, but the reply echoes the untrimmed name and card
        // number from the dto.
        final Map<String, Object> row = vmUserVehicleMapper.getByChargingPass(
                dto.getName().trim(),
                dto.getCardNo().trim(),
                dto.getPhone().trim());

        // An unmatched pass is not an error: the caller gets empty token fields and a null card
        // status.
        if (row == null || row.isEmpty()) {
            return emptyTokenVo(dto, null);
        }

        Object cardStatusObj = row.get("cardStatus");
        // The card status is kept as text whatever type the query returned, and it is passed on
        // even when no user id is linked.
        final String cardStatus = cardStatusObj == null ? null : String.valueOf(cardStatusObj);
        Object userIdObj = row.get("userId");
        if (userIdObj == null) {
            return emptyTokenVo(dto, cardStatus);
        }
        final String userId = String.valueOf(userIdObj);

        final RedisUser redisUser = redisDataService.getUser(userId);
        if (redisUser == null) {
            throw new ApiException("用户信息不存在");
        }

        // The token carries the user id and the cached role id, and the cached user name rides
        // along as the extra value.
        final TokenBean tokenBean = new TokenBean(userId, redisUser.getRoleId());
        tokenBean.setExtra(redisUser.getName());

        final ChargingLoginVO vo = new ChargingLoginVO();
        vo.setToken(tokenBean.toToken());
        vo.setUserId(userId);
        // Prefers the cached name and falls back to the name that was typed in.
        vo.setName(redisUser.getName() != null ? redisUser.getName() : dto.getName());
        vo.setCardNo(dto.getCardNo());
        vo.setCardStatus(cardStatus);
        return vo;
    }

    /**
     * Builds the no-token reply, with empty strings for token and user id and the request's name
     * and card number echoed back.
     */
    private ChargingLoginVO emptyTokenVo(ChargingLoginDTO dto, String cardStatus) {
        final ChargingLoginVO vo = new ChargingLoginVO();
        vo.setToken("");
        vo.setUserId("");
        vo.setName(dto != null ? dto.getName() : "");
        vo.setCardNo(dto != null ? dto.getCardNo() : "");
        vo.setCardStatus(cardStatus);
        return vo;
    }
}
