/*
 * Exposes two token-free endpoints. One starts a background Redis cache fill for a role, and the
 * other sends the browser to the login page of the mobile or the web front end.
 */
package com.velvavia.zaxy.controller;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.service.OgUserService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class IndexController {
    @Resource
    OgUserService userService;
    @Resource
    GlobalConfig globalConfig;

    @GetMapping("/cache/redis")
    @TokenIgnore
    public ApiResp<String> cacheRedis(String roleId) {
        // The cache fill runs on a Hutool pool thread, so the response returns at once and says
        // nothing about whether caching succeeded.
        ThreadUtil.execute(() -> {
            userService.cacheRedis(roleId);
        });
        return ApiResp.respOK("");
    }

    @GetMapping("/index/redirect")
    @TokenIgnore
    public void indexRedirect(HttpServletRequest request, HttpServletResponse response, String to) {
        if (StrUtil.isEmpty(to)) {
            String userAgentStr = request.getHeader(HttpHeaders.USER_AGENT);
            UserAgent parse = UserAgentParser.parse(userAgentStr);
            // Without an explicit target, a missing or unparsable User-Agent falls back to web,
            // and only a mobile agent picks mobile.
            to =  (parse != null && parse.isMobile()) ? "mobile" : "web";
        }
        // Any value other than exactly mobile, such as web or an unknown word, goes to the web
        // login.
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirect("mobile", "/login",response);
        } else{
            globalConfig.redirect("web", "/login",response);
        }
    }
}
