/*
 * Exposes the /index HTTP endpoints: a redirect that needs no token and forwards a visitor into
 * one of several front-end modules, plus JSON endpoints that pass work to the device services for
 * syncing, listing and managing links between together-devices and other devices. The handlers
 * keep no state of their own; each passes request parameters or validated bodies to a service and
 * wraps the result in ApiResp. Command endpoints reply with an empty string, and the paging
 * endpoint returns the current page's records together with the overall total.
 */
package com.velvavia.zaxy.jxs.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuTogetherDevice;
import com.velvavia.zaxy.jxs.pojos.dto.TogAddDTO;
import com.velvavia.zaxy.jxs.pojos.dto.TogEditDTO;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;
import com.velvavia.zaxy.jxs.pojos.vo.TogPageVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceService;
import com.velvavia.zaxy.jxs.service.ZjsuTogetherDeviceService;
import com.velvavia.zaxy.jxs.service.ZjsuTogetherRelevancyDeviceService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/index")
public class JxsIndexController {
    @Autowired
    GlobalConfig globalConfig;
    @Resource
    ZjsuTogetherDeviceService zjsuTogetherDeviceService;
    @Resource
    ZjsuTogetherRelevancyDeviceService togetherRelevancyDeviceService;


    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    @TokenIgnore
    @GetMapping("/redirect")
    public void redirect(String sub, String mod, String to, HttpServletRequest request, HttpServletResponse response) {
        UserAgent parse = UserAgentParser.parse(request.getHeader("user-agent"));
        // An explicit to wins; otherwise a user-agent parsed as mobile selects "mobile", and any
        // other, or one that does not parse, selects "manager".
        to = StrUtil.emptyToDefault(to, parse != null && parse.isMobile() ? "mobile" : "manager");
        try {
            // mod is both the branch choice and the redirect target, e.g. mod=wfire&sub=a2
            // redirects to wfire with "/?sub=a2"; an unknown mod sends no redirect, and a missing
            // mod throws here and is only logged.
            if (mod.equals("wdoor")) {
                globalConfig.redirect("wdoor", "/?sub=" + sub, response);
            } else if (mod.equals("wfire")) {
                globalConfig.redirect("wfire", "/?sub=" + sub, response);

            } else if (mod.equals("wmonitor")) {
                globalConfig.redirect("wmonitor", "/?sub=" + sub, response);
            } else if (mod.equals("wmonitorSp")) {
                globalConfig.redirect("wmonitorSp", "/?sub=" + sub, response);
            }


        } catch (Exception e) {
            LogFactory.get().info(e);
        }


    }

    @PostMapping("/sync")
    public ApiResp<String> sync() {
        // The empty OK is only built after the service call returns without throwing.
        zjsuTogetherDeviceService.sync();
        return ApiResp.respOK("");
    }

    @GetMapping("/list")
    public ApiResp<List<ZjsuTogetherDevice>> list(String type) {
        // type is passed through as received and is null when the query parameter is absent.
        return ApiResp.respOK(zjsuTogetherDeviceService.list(type));
    }


    @GetMapping("/tog/page")
    public ApiResp<List<TogPageVo>> togPage(PageDTO dto, String type, String indexCode) {
        // PageDTO is bound from query parameters, including the search keyword; type and indexCode
        // are passed on as optional filters.
        final Page<TogPageVo> page = togetherRelevancyDeviceService.togPage(dto, type, indexCode);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/tog/edit")
    public ApiResp<String> togEdit(@RequestBody @Valid TogEditDTO dto) {
        togetherRelevancyDeviceService.togEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/tog/add")
    public ApiResp<String> togAdd(@RequestBody @Valid TogAddDTO dto) {
        togetherRelevancyDeviceService.togAdd(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/tog/del")
    public ApiResp<String> togDel(@RequestBody @Valid IdDTO dto) {
        // Only the id from the body is used for the deletion.
        togetherRelevancyDeviceService.togDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * Mapped as GET, so any plain request to cs/cs runs the sync.
     */
    @GetMapping("cs/cs")
    public ApiResp<String> syncAcsDevices() {
        zjsuModeAcsDeviceService.syncAcs();
        return ApiResp.respOK("");

    }

    @GetMapping("test/add")
    public ApiResp<String> testAdd() {
        // Also reachable by GET and answered with an empty OK once the service call returns.
        zjsuModeAcsDeviceService.testAdd();
        return ApiResp.respOK("");
    }

}
