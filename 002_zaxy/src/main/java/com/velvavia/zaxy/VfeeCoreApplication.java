/*
 * Boots the Spring application with scheduled tasks, annotation-driven transactions and the
 * platform web layer wired to VfeeWebConfigurer. It also registers the MyBatis mappers in the
 * mapper package and picks up components from both the zaxy and the zjsu extension package trees.
 */
package com.velvavia.zaxy;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.config.VfeeWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableScheduling
@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer = VfeeWebConfigurer.class)
@MapperScan(value = {"com.velvavia.zaxy.mapper"})
@ComponentScan(basePackages = {"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class VfeeCoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(VfeeCoreApplication.class, args);
    }
}
