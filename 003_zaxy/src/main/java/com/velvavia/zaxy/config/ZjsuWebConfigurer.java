/*
 * Supplies the web and login hooks as one Spring bean, and configureLogin hands back this same
 * instance, so both roles share its methods. The user lookup builds the request user straight from
 * the token without any further query.
 */
package com.velvavia.zaxy.config;

import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.service.VelvaviaWebConfigurer;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class ZjsuWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean tokenBean) {
        RequestUserInfo requestUserInfo = new RequestUserInfo();
        requestUserInfo.setId(tokenBean.getId());
        // The display name is taken from the token's extra field, not from a separate user lookup.
        requestUserInfo.setName(tokenBean.getExtra());
        return requestUserInfo;
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }

    @Override
    public TokenBean login(CorePlatformUnique corePlatformUnique) {
        return new TokenBean();
    }

    @Override
    public void redirect(TokenBean tokenBean, String to, String extra, HttpServletResponse httpServletResponse) {

    }
}
