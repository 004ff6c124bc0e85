// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.config;

import cn.hutool.core.util.StrUtil;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/** Stand-in for the missing shared framework: the velvavia.global.* settings of a service. */
@Data
@ConfigurationProperties("velvavia.global")
public class GlobalConfig {
    /** Base URL of the platform host, no trailing slash. */
    private String host = "http://127.0.0.1:8080";
    /** This service's name, which is also its context path. */
    private String service = "";
    /** Front-end version appended by redirectWithVer, and handed to the authority registration. */
    private String version = "";
    /** Base of the static root; the root is {staticPath}-{service}. */
    private String staticPath = "static";
    private String tokenSecret = "velvavia";

    @PostConstruct
    public void init() {
        FileUploadPath.init(staticPath, service);
        TokenBean.setSecret(tokenSecret);
    }

    public String getContextPath() {
        return "/" + service;
    }

    public String buildPath(String path) {
        return host + getContextPath() + path;
    }

    /** Sends the browser to the front end named alias, served under this service. */
    public void redirect(String alias, String path, HttpServletResponse response) {
        try {
            response.sendRedirect(buildPath("/" + alias + StrUtil.nullToEmpty(path)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void redirectWithVer(String alias, String path, HttpServletResponse response) {
        String p = StrUtil.nullToEmpty(path);
        redirect(alias, p + (p.contains("?") ? "&" : "?") + "v=" + version, response);
    }
}
