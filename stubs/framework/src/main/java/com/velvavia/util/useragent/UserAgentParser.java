// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.useragent;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

/** Stand-in for the missing shared framework: a user agent, never null (blank reads as a desktop browser). */
public class UserAgentParser {
    public static UserAgent parse(String userAgent) {
        return UserAgentUtil.parse(StrUtil.isBlank(userAgent) ? "Mozilla/5.0" : userAgent);
    }
}
