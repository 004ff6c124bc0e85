// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.service.role.TsAuthorityHandler;
import lombok.extern.slf4j.Slf4j;
import org.springframework.aop.support.AopUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the missing shared framework: once the part has started, hands each controller's
 * @RoleAuthority (with its methods' ones as points) to the authority handler, then calls
 * onCreateAfter; on a thread of its own, so a slow or absent host never holds the start.
 */
@Slf4j
public class AuthorityRegistrar {
    private final ApplicationContext context;
    private final WebSupport support;
    private final GlobalConfig globalConfig;

    public AuthorityRegistrar(ApplicationContext context, WebSupport support, GlobalConfig globalConfig) {
        this.context = context;
        this.support = support;
        this.globalConfig = globalConfig;
    }

    @EventListener(ApplicationReadyEvent.class)
    public void register() {
        Thread thread = new Thread(this::registerNow, "authority-register");
        thread.setDaemon(true);
        thread.start();
    }

    void registerNow() {
        log.info("registering authorities");
        TsAuthorityHandler handler = support.authorityHandler();
        String version = globalConfig.getVersion();
        for (Object bean : context.getBeansWithAnnotation(RoleAuthority.class).values()) {
            Class<?> type = AopUtils.getTargetClass(bean);
            RoleAuthority group = AnnotatedElementUtils.findMergedAnnotation(type, RoleAuthority.class);
            List<RoleAuthority> points = new ArrayList<>();
            ReflectionUtils.doWithMethods(type, m -> points.add(m.getAnnotation(RoleAuthority.class)), m -> m.isAnnotationPresent(RoleAuthority.class));
            try {
                handler.addRoleAuthority(version, group, points);
            } catch (RuntimeException e) {
                log.warn("authority {}_{} not registered: {}", group.group(), group.value(), e.getMessage());
            }
        }
        try {
            handler.onCreateAfter(version);
        } catch (RuntimeException e) {
            log.warn("onCreateAfter failed: {}", e.getMessage());
        }
    }
}
