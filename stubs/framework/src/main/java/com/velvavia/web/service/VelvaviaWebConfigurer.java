// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.service;

import cn.hutool.extra.spring.SpringUtil;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.TokenBean;

/** Stand-in for the missing shared framework: a part's hooks into the web layer. */
public interface VelvaviaWebConfigurer {
    /** The operator of a request, for the operation log. */
    RequestUserInfo getCurrentUserName(TokenBean token);

    /** The part's login, or null when it has none. */
    default TsLoginConfigurer configureLogin() {
        return null;
    }

    /** The URL answered for a file just uploaded to the HTTP path given. */
    default String uploadFileDeal(String uploadPath) {
        return SpringUtil.getBean(GlobalConfig.class).getContextPath() + uploadPath;
    }
}
