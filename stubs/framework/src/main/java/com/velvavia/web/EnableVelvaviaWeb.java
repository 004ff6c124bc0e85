// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web;

import com.velvavia.web.service.VelvaviaWebConfigurer;
import com.velvavia.web.support.VelvaviaWebConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

import java.lang.annotation.*;

/**
 * Stand-in for the missing shared framework: makes the class a Spring Boot web application (scanning
 * its own package) with the framework's beans, mappers, token and role checks. webConfigurer names
 * the part's configurer bean; without one the framework's default is used.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SpringBootApplication
@EnableScheduling
@Import(VelvaviaWebConfiguration.class)
public @interface EnableVelvaviaWeb {
    Class<? extends VelvaviaWebConfigurer> webConfigurer() default VelvaviaWebConfigurer.class;
}
