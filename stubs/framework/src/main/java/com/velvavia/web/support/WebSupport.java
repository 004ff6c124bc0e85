// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.util.service.role.TsAuthorityHandler;
import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.web.service.VelvaviaWebConfigurer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the missing shared framework: finds the part's web configurer (named on
 * @EnableVelvaviaWeb) and authority handler, or the defaults when the part has none.
 */
@Component
public class WebSupport {
    private final ApplicationContext context;
    private final ObjectProvider<TsAuthorityHandler> authorityHandlers;
    private final GlobalConfig globalConfig;
    private volatile VelvaviaWebConfigurer webConfigurer;

    public WebSupport(ApplicationContext context, ObjectProvider<TsAuthorityHandler> authorityHandlers, GlobalConfig globalConfig) {
        this.context = context;
        this.authorityHandlers = authorityHandlers;
        this.globalConfig = globalConfig;
    }

    public VelvaviaWebConfigurer webConfigurer() {
        if (webConfigurer == null) {
            Class<? extends VelvaviaWebConfigurer> type = VelvaviaWebConfigurer.class;
            for (Object app : context.getBeansWithAnnotation(EnableVelvaviaWeb.class).values()) {
                type = AnnotatedElementUtils.findMergedAnnotation(app.getClass(), EnableVelvaviaWeb.class).webConfigurer();
            }
            webConfigurer = type == VelvaviaWebConfigurer.class ? WebSupport::tokenUser : context.getBean(type);
        }
        return webConfigurer;
    }

    public TsAuthorityHandler authorityHandler() {
        return authorityHandlers.getIfAvailable(() -> new HostAuthorityHandler(globalConfig));
    }

    /** The operator named by the token itself. */
    static RequestUserInfo tokenUser(TokenBean token) {
        RequestUserInfo user = new RequestUserInfo();
        user.setId(token.getId());
        user.setName(token.getExtra());
        return user;
    }

    /**
     * The authorities of a part without its own handler: each @RoleAuthority key is registered with
     * the platform host, which answers the keys it grants the user.
     */
    static class HostAuthorityHandler implements TsAuthorityHandler {
        private final GlobalConfig globalConfig;

        HostAuthorityHandler(GlobalConfig globalConfig) {
            this.globalConfig = globalConfig;
        }

        @Override
        public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {
            JSONObject row = new JSONObject().fluentPut("service", globalConfig.getService())
                    .fluentPut("no", groupAuthority.group() + "_" + groupAuthority.value())
                    .fluentPut("name", groupAuthority.group() + "_" + groupAuthority.value())
                    .fluentPut("platform", groupAuthority.platform());
            OkHttpUtil.post(globalConfig.getHost() + "/api/authority/add", new JSONObject().fluentPut("authorityList", Collections.singletonList(row)));
        }

        @Override
        public List<String> getAuthorities(TokenBean token) {
            JSONObject params = new JSONObject().fluentPut("userId", token.getId()).fluentPut("roleId", token.getRoleId());
            String body = OkHttpUtil.get(globalConfig.getHost() + "/api/authority/owner/menu", params);
            try {
                ApiResp<List<String>> resp = JSON.parseObject(body, new TypeReference<ApiResp<List<String>>>() {});
                return resp == null ? null : resp.getData();
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public void onCreateAfter(String version) {
        }
    }
}
