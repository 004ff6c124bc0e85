// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.velvavia.login.service.CorePlatformUniqueService;
import com.velvavia.platform.config.ding.PlatformDingConfig;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.web.service.CoreLogService;
import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.util.Date;
import java.util.List;

/** Stand-in for the missing shared framework: the beans that @EnableVelvaviaWeb brings. */
@Configuration
@EnableConfigurationProperties(GlobalConfig.class)
@MapperScan({"com.velvavia.web.mapper", "com.velvavia.role.mapper", "com.velvavia.login.mapper"})
@Import({WebSupport.class, VelvaviaRequestInterceptor.class, VelvaviaExceptionHandler.class, VelvaviaCoreController.class, AuthorityRegistrar.class})
public class VelvaviaWebConfiguration implements WebMvcConfigurer {
    private final VelvaviaRequestInterceptor requestInterceptor;

    public VelvaviaWebConfiguration(VelvaviaRequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(requestInterceptor);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(requestInterceptor);
    }

    /** Serves the static root (uploads, unpacked zips) and the part's classpath static files. */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler("/**").addResourceLocations("file:" + FileUploadPath.root() + "/", "classpath:/static/");
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    /** New rows get is_deleted 0 and the current create and update time when left empty. */
    @Bean
    public MetaObjectHandler velvaviaMetaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                strictInsertFill(metaObject, "isDeleted", Integer.class, 0);
                strictInsertFill(metaObject, "createTime", Date.class, new Date());
                strictInsertFill(metaObject, "updateTime", Date.class, new Date());
            }

            @Override
            public void updateFill(MetaObject metaObject) {
            }
        };
    }

    @Bean
    public CoreConfigService coreConfigService() {
        return new CoreConfigService();
    }

    @Bean
    public CoreLogService coreLogService() {
        return new CoreLogService();
    }

    @Bean
    public CorePlatformUniqueService corePlatformUniqueService() {
        return new CorePlatformUniqueService();
    }

    @Bean
    public TsCacheService tsCacheService(StringRedisTemplate redis) {
        return new TsCacheService(redis);
    }

    @Bean
    public EncryptConfig encryptConfig() {
        return new EncryptConfig();
    }

    @Bean
    public PlatformDingConfig platformDingConfig() {
        return new PlatformDingConfig();
    }
}
