/*
 * Spring runs sync every day at 01:00 in the server's time zone, and it calls
 * zjsuTogetherDeviceService.sync. It returns an OK response with an empty body, and the scheduler
 * does not use that value.
 */
package com.velvavia.zaxy.jxs.service.task;

import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.jxs.service.ZjsuModeAcsDeviceService;
import com.velvavia.zaxy.jxs.service.ZjsuTogetherDeviceService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class TaskRuleJob {

    @Resource
    ZjsuTogetherDeviceService zjsuTogetherDeviceService;
    @Resource
    ZjsuModeAcsDeviceService zjsuModeAcsDeviceService;

    @Scheduled(cron = "0 0 1 * * ?")
    public ApiResp<String> sync() {
        zjsuTogetherDeviceService.sync();
        return ApiResp.respOK("");
    }

}
