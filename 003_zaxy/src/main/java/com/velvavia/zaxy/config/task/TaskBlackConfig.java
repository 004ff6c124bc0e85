/*
 * Schedules a Hutool cron job when the Spring context builds this bean. Once a day at midnight,
 * the job soft-deletes expired user blacklist entries.
 */
package com.velvavia.zaxy.config.task;

import cn.hutool.core.date.DateUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.mapper.OgUserBlacklistMapper;
import com.velvavia.zaxy.pojos.dao.OgUserBlacklist;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TaskBlackConfig {
    @Resource
    OgUserBlacklistMapper userBlacklistMapper;
    @Bean
    public void removeBlacklist() {
        // 定时器执行任务
        CronUtil.schedule("0 0 0 * * ?", (Task) () ->  {
            LambdaUpdateWrapper<OgUserBlacklist> wrapper = new LambdaUpdateWrapper<>();
            // Only live rows (0) whose expiry is at or before now plus five minutes flip to 1, so
            // a run at 00:00 also clears an entry expiring at 00:04.
            wrapper.set(DaoBase::getIsDeleted, 1)
                    .eq(DaoBase::getIsDeleted, 0)
                    .le(OgUserBlacklist::getExpireDate, DateUtil.offsetMinute(DateUtil.date(), 5));
            userBlacklistMapper.update(null, wrapper);
        });
        // The six-field pattern starts with a seconds field, which Hutool honours only once second
        // matching is on.
        CronUtil.setMatchSecond(true);
        CronUtil.start();
    }
}
