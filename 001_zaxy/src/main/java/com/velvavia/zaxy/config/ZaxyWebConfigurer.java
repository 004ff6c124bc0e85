/*
 * Connects the shared web and login framework to this application. A TokenBean is turned into
 * request user info, a platform unique id is looked up in Redis to issue a token, and a login can
 * be sent on to the mobile front end with that token in the query string. The class serves as both
 * configurers, so configureLogin hands back this same instance.
 */
package com.velvavia.zaxy.config;

import cn.hutool.core.util.StrUtil;

import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.service.VelvaviaWebConfigurer;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class ZaxyWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {
    @Resource
    RedisDataService redisDataService;
    @Resource
    GlobalConfig globalConfig;

    public ZaxyWebConfigurer(RedisDataService redisDataService) {
        this.redisDataService = redisDataService;
    }
    @Override
    public RequestUserInfo getCurrentUserName(TokenBean bean) {
        RequestUserInfo info = new RequestUserInfo();
        info.setId(bean.getId());
        // The token's extra value is used as the display name.
        info.setName(bean.getExtra());
        return info;
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }

    @Override
    public TokenBean login(CorePlatformUnique bean) {
        RedisUser redisUser = redisDataService.getUser(bean.getUniqueId());
        // An unknown unique id yields null instead of a token.
        if (null != redisUser)
            return new TokenBean(redisUser.getId(), redisUser.getRoleId());
        return null;
    }

    @Override
    public void redirect(TokenBean tokenBean, String to, String args, HttpServletResponse response) {
        // Only the target "mobile" redirects; for any other value nothing is written to the
        // response.
        if (StrUtil.equals("mobile", to))
            globalConfig.redirect("mobile", "/?token=" + tokenBean.toToken(), response);
    }
}
