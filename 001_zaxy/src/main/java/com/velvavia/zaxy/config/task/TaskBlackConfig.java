/*
 * Registers one Hutool cron job at bean startup that retries incident record callbacks that were
 * not delivered. Every 15 minutes it loads the non-deleted callbacks whose isTrue is 0. It POSTs
 * each one's sourceId and stored JSON to the configured host plus that callback's path. isTrue is
 * set to 1 only when the reply carries code "200", so failed callbacks stay pending and are
 * retried on the next run.
 */
package com.velvavia.zaxy.config.task;

import cn.hutool.core.lang.TypeReference;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.pojos.dao.IncidentRecordCallback;
import com.velvavia.zaxy.service.IncidentRecordCallbackService;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;

@Configuration
public class TaskBlackConfig {

    @Resource
    IncidentRecordCallbackService recordCallbackService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * Runs once after injection, and its only work is scheduling the retry job.
     */
    @PostConstruct
    public void removeBlacklist() {
        // 每15分钟重发未成功的回调，成功后标记
        CronUtil.schedule("0 0/15 * * * ?", (Task) () -> {
            // Pending means isDeleted = 0 and isTrue = 0, so a record drops out of later runs once
            // it is marked.
            List<IncidentRecordCallback> list = recordCallbackService.list(new LambdaQueryWrapper<IncidentRecordCallback>().eq(DaoBase::getIsDeleted, 0).eq(IncidentRecordCallback::getIsTrue, 0));
            for (IncidentRecordCallback callback : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sourceId", callback.getSourceId());
                jsonObject.put("recordInfo", callback.getJson());
                JSONObject apiResp;
                try {
                    // The URL is the host and callbackPath joined with no separator added.
                    String post = HttpUtil.post(globalConfig.getHost() + callback.getCallbackPath(), jsonObject.toString());
                    apiResp = JSON.parseObject(post, new TypeReference<JSONObject>(){});
                } catch (Exception e) {
                    // A network or parse failure skips only this callback, and the loop moves on
                    // to the next one.
                    continue;
                }
                // The code is compared as a string, so a null reply or any value other than "200"
                // leaves the record pending.
                if (null == apiResp || !ObjectUtil.equals(apiResp.getString("code"), "200")) {
                    continue;
                }
                callback.setIsTrue(1);
                recordCallbackService.updateById(callback);
            }
        });
        // This makes the scheduler use the leading seconds field of the six-field expression, so
        // the job fires at second 0 of minutes 0, 15, 30 and 45.
        CronUtil.setMatchSecond(true);
        CronUtil.start();
    }
}
