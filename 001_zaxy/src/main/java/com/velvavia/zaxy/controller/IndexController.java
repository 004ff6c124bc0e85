/*
 * Root-level GET endpoints. One is a redirect, reachable without a token, that picks the mobile or
 * web front end. The other four each run one service job synchronously and return an empty OK
 * response.
 */
package com.velvavia.zaxy.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.service.IncidentAlertService;
import com.velvavia.zaxy.service.IncidentRecordService;
import com.velvavia.zaxy.service.IncidentThresholdConfigService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/")
public class IndexController {

    @Resource
    GlobalConfig globalConfig;
    @Resource
    IncidentRecordService incidentRecordService;
    @Resource
    IncidentAlertService incidentAlertService;
    @Resource
    IncidentThresholdConfigService incidentThresholdConfigService;

    /**
     * This endpoint is exempt from the token check, so it can be opened directly from a link.
     */
    @TokenIgnore
    @GetMapping("/index/redirect")
    public void indexRedirect(String mod, String sub, HttpServletRequest request, HttpServletResponse response, String to) {
        // With no explicit target, the User-Agent decides; an unparsable header or a non-mobile
        // agent falls back to "web".
        if (StrUtil.isEmpty(to)) {
            String header = request.getHeader("User-Agent");
            UserAgent parse = UserAgentParser.parse(header);
            to = parse != null && parse.isMobile() ? "mobile" : "web";
        }
        if (StrUtil.equals(to, "mobile")) {
            // The mobile redirect always goes to the root, and mod and sub are not passed on.
            globalConfig.redirect("mobile", "/", response);
        } else {
            // For example, mod=a and sub=b redirect to "/?mod=a&sub=b", while an empty sub gives
            // "/?mod=a".
            if (StrUtil.isNotEmpty(sub)) {
                globalConfig.redirect("web", "/?mod="+mod+"&sub="+sub, response);
            } else {
                globalConfig.redirect("web", "/?mod="+mod, response);
            }
        }
    }

    /**
     * Runs the record user-field backfill on demand and returns only once the service call has
     * finished.
     */
    @GetMapping("/cs")
    public ApiResp<String> backfillRecordUserFields() {
        incidentRecordService.backfillRecordUserFields();
        return ApiResp.respOK("");
    }

    @GetMapping("/alert/add")
    public ApiResp<String> incidentAlertAdd() {
        incidentAlertService.incidentAlertAdd();
        return ApiResp.respOK("");
    }

    /**
     * Triggers the threshold task by hand; the last endpoint below does the same for the threshold
     * window refresh.
     */
    @GetMapping("/threshold/add")
    public ApiResp<String> thresholdAdd() {
        incidentThresholdConfigService.thresholdTask();
        return ApiResp.respOK("");
    }

    @GetMapping("/time/add")
    public ApiResp<String> timeAdd() {
        incidentThresholdConfigService.refreshThresholdWindows();
        return ApiResp.respOK("");
    }
}
