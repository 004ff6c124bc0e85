// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.platform.config.ding;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import lombok.extern.slf4j.Slf4j;

import javax.annotation.Resource;
import java.util.List;

/**
 * Stand-in for the missing shared framework's DingTalk work notice: the notice goes to the platform
 * host's message record (/api/msg/ding/send) instead of DingTalk. Failures are logged, never thrown.
 */
@Slf4j
public class PlatformDingConfig {
    @Resource
    private GlobalConfig globalConfig;

    public void messageNotification(String app, String title, String content, String actionUrl, List<String> dingUserIds) {
        JSONObject body = new JSONObject().fluentPut("app", app).fluentPut("title", title).fluentPut("content", content)
                .fluentPut("actionUrl", actionUrl).fluentPut("userIds", dingUserIds);
        if (OkHttpUtil.post(globalConfig.getHost() + "/api/msg/ding/send", body) == null) {
            log.warn("ding notice {} to {} not sent", title, dingUserIds);
        }
    }
}
