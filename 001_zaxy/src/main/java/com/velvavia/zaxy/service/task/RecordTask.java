/*
 * Spring configuration that turns on scheduled execution and runs two cron jobs, each handing the
 * work to the threshold config service: an hourly threshold check and a daily window refresh.
 */
package com.velvavia.zaxy.service.task;

import com.velvavia.zaxy.service.IncidentRecordService;
import com.velvavia.zaxy.service.IncidentThresholdConfigService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@EnableScheduling
@Configuration
public class RecordTask {

    @Resource
    IncidentRecordService incidentRecordService;

    @Resource
    IncidentThresholdConfigService incidentThresholdConfigService;

    public void recordTask() {
    }

    /**
     * 到达阈值时 (每小时第3分钟执行)
     */
    @Scheduled(cron = "0 3 * * * ?")
    public void thresholdTask() {
        // The cron "0 3 * * * ?" fires at second 0 of minute 3 of every hour, for example 10:03:00
        // and then 11:03:00.
        incidentThresholdConfigService.thresholdTask();
    }

    /**
     * 每天1点执行
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void refreshThresholdWindows(){
        // The cron "0 0 1 * * ?" fires once a day at 01:00:00 in the server's default time zone,
        // because the annotation sets no zone.
        incidentThresholdConfigService.refreshThresholdWindows();
    }
}
