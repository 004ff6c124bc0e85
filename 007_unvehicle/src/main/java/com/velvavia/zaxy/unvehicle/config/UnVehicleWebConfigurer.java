/*
 * Links the platform's web and login hooks to users cached by RedisDataService. A token or unique
 * ID is looked up as a RedisUser, and that user's fields fill the returned user info or token.
 * redirect then sends the browser to a named front end with that token attached. configureLogin
 * returns this bean, so one instance serves both interfaces.
 */
package com.velvavia.zaxy.unvehicle.config;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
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
public class UnVehicleWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {

    @Resource
    RedisDataService redisDataService;

    @Resource
    GlobalConfig globalConfig;

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean token) {
        RequestUserInfo requestUserInfo = new RequestUserInfo();
        RedisUser user = redisDataService.getUser(token.getId());
        // Throws when the ID has no cached user, so no empty user info is returned.
        Validator.validateNotNull(user,"用户不存在");
        requestUserInfo.setName(user.getName());
        requestUserInfo.setId(user.getId());
        // Keeps the full cached user as a JSON string, not just its name and ID.
        requestUserInfo.setData(JSON.toJSONString(user));
        return requestUserInfo;
    }

    @Override
    public String uploadFileDeal(String s) {
        // For example, service "abc" and s "/f.png" give "/abc/f.png", so s must carry its own
        // leading slash.
        return "/" + globalConfig.getService() + s;
    }

    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        TokenBean tokenBean = new TokenBean();
        try {
            // An empty platform becomes "mobile"; a null one throws, and the catch then returns an
            // empty token.
            platformUnique.setPlatform(platformUnique.getPlatform().isEmpty()?"mobile":platformUnique.getPlatform());
            RedisUser user = redisDataService.getUser(platformUnique.getUniqueId());
            // An unknown user gives a token with no ID, which redirect sends to /403.
            if (user == null) return tokenBean;
            tokenBean.setId(user.getId());
            tokenBean.setRoleId(user.getRoleId());
            tokenBean.setExtra(user.getName());
            return tokenBean;
        }catch (Exception e){
            LogFactory.get().info(e);
            return tokenBean;
        }
    }

    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        to = StrUtil.emptyToDefault(to, "mobile");
        if (StrUtil.isEmpty(bean.getId())) {
            globalConfig.redirect(to, "/403", response);
            return;
        }
        // Only "mobile" and "charging" are matched; any other target goes to the manager login
        // page.
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirect("mobile", "?token=" + bean.toToken(), response);
        } else if (StrUtil.equals(to, "charging")) {
            globalConfig.redirect("charging", "/?extra=" + extra + "&token=" + bean.toToken(), response);
        } else {
            globalConfig.redirect("manager", "/login?token=" + bean.toToken(), response);
        }
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }



}
