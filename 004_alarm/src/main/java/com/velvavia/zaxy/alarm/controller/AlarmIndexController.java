/*
 * Chooses a front end for the visitor and redirects there. An explicit to value wins; otherwise
 * the user-agent header picks mobile or manager, and the manager target can carry an optional sub
 * query value.
 */
package com.velvavia.zaxy.alarm.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/index")
public class AlarmIndexController {
    @Autowired
    GlobalConfig globalConfig;

    @GetMapping("/redirect")
    @TokenIgnore
    public void redirect(String to, String sub, HttpServletRequest request, HttpServletResponse response){
        // A parse with no result fails the null check on the next line and counts as a non-mobile
        // client, so it defaults to manager.
        UserAgent parse = UserAgentParser.parse(request.getHeader("user-agent"));
        to = StrUtil.emptyToDefault(to, parse != null && parse.isMobile() ? "mobile" : "manager");
        // Any to value other than mobile goes to the manager branch; e.g. to=report with sub=3
        // redirects to manager with path /?sub=3.
        if(StrUtil.equals(to, "mobile")){
            globalConfig.redirect("mobile", "/", response);
        }else{
            globalConfig.redirect("manager", StrUtil.isEmpty(sub) ? "/" : "/?sub=" + sub, response);
        }
    }
}
