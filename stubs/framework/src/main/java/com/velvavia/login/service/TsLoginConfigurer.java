// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.login.service;

import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.util.pojos.TokenBean;

import javax.servlet.http.HttpServletResponse;

/** Stand-in for the missing shared framework: how a part logs a platform user in and sends them on. */
public interface TsLoginConfigurer {
    /** The token of the platform identity; null or an empty id when the user is unknown. */
    TokenBean login(CorePlatformUnique platformUnique);

    void redirect(TokenBean token, String to, String extra, HttpServletResponse response);
}
