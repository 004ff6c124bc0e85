/*
 * Plugs this application into the platform's web and login hooks. It builds the request user from
 * the token, returns no token for platform logins, and sends mobile logins to the mobile front end
 * with a token in the query string.
 */
package com.velvavia.zaxy.config;

import cn.hutool.core.util.StrUtil;

import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.service.VelvaviaWebConfigurer;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class VfeeWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {

    @Resource
    GlobalConfig globalConfig;

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean tokenBean) {
        RequestUserInfo info = new RequestUserInfo();
        info.setId(tokenBean.getId());
        // The display name is taken from the token's extra field.
        info.setName(tokenBean.getExtra());
        return info;
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }

    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        // Returns null for every platform login.
        return null;
    }

    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        // Only the "mobile" target redirects. For any other value this method leaves the response
        // untouched.
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirectWithVer("mobile","/login?token="+bean.toToken(),response);
        }
    }
}
