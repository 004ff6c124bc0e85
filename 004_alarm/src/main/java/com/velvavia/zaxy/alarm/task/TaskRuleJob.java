/*
 * Runs the statistics rule check once a day at 8:30:00, by the server's clock; @EnableScheduling
 * turns on Spring's processing of the @Scheduled method.
 */
package com.velvavia.zaxy.alarm.task;

import cn.hutool.core.date.DateUtil;

import com.velvavia.zaxy.alarm.service.ZaxyStatisticsRecordService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class TaskRuleJob {
    @Resource
    ZaxyStatisticsRecordService zaxyStatisticsRecordService;

    //每天上午8:30执行
    @Scheduled(cron="0 30 8 * *  ?")
    public void textJob(){
        // The check is given the current moment at the start of each run.
        zaxyStatisticsRecordService.checkRule(DateUtil.date());
    }
}
