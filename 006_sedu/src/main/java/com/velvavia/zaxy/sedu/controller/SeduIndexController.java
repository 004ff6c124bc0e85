/*
 * Exposes an endpoint that needs no token and sends the browser to the mobile or manager front-end
 * root. The target is chosen by the explicit value or, when that is empty, by the request's user
 * agent.
 */
package com.velvavia.zaxy.sedu.controller;

import cn.hutool.core.util.StrUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/index")
public class SeduIndexController {
    @Autowired
    GlobalConfig globalConfig;

    @GetMapping("/redirect")
    @TokenIgnore
    public void redirect(String to, HttpServletRequest request, HttpServletResponse response) {
        UserAgent parse = UserAgentParser.parse(request.getHeader("user-agent"));
        // A null parse result counts as non-mobile, so an empty target then goes to the manager;
        // any explicit value other than "mobile" also ends at the manager root.
        to = StrUtil.emptyToDefault(to, (parse != null && parse.isMobile()) ? "mobile" : "manager");
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirect("mobile", "/", response);
            return;
        }
        globalConfig.redirect("manager", "/", response);
    }
}
