/*
 * Sends a browser request on to the visitor static page. The redirect is built by
 * GlobalConfig.redirectWithVer from the alias "visitor" and the token redirect path "/".
 */
package com.velvavia.zaxy.controller.app;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("app/monthly/visitor/")
public class AppVisitorController {

    @Resource
    GlobalConfig globalConfig;

    /**
     * 静态页面web跳转
     */
    @RequestMapping("/redirect")
    @TokenIgnore
    public void  redirect(
            HttpServletRequest request,
            HttpServletResponse response
    ) {
        String alias = "visitor";
        String tokenRedirect = "/";
        // The redirect is written straight to the response, which is why the handler returns
        // nothing.
        globalConfig.redirectWithVer(alias,tokenRedirect,response);
    }
}
