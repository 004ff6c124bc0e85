/*
 * Boots the Spring application: it turns on annotation-driven transactions, wires the web layer
 * through ZjsuWebConfigurer, registers MyBatis mappers from the mapper package, and scans
 * components in both the zaxy and the extension packages.
 */
package com.velvavia.zaxy;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.config.ZjsuWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer= ZjsuWebConfigurer.class)
@MapperScan("com.velvavia.zaxy.mapper")
@ComponentScan(basePackages={"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class CoreOrganApplication {
    public static void main(String[] args) {
        SpringApplication.run(CoreOrganApplication.class, args);
    }
}
