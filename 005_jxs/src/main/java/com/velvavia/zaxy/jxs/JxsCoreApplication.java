/*
 * Starts the Spring Boot application with scheduling and transaction management on, also scans
 * components from the com.velvavia.zjsu.extension package, registers JxsWebConfigurer as the web
 * configurer, and binds MyBatis mappers from the mapper package.
 */
package com.velvavia.zaxy.jxs;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.jxs.config.JxsWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableScheduling
@EnableTransactionManagement
@ComponentScans(@ComponentScan("com.velvavia.zjsu.extension"))
@EnableVelvaviaWeb(webConfigurer = JxsWebConfigurer.class)
@MapperScan("com.velvavia.zaxy.jxs.mapper")
public class JxsCoreApplication {

    public static void main(String[] args) {
        SpringApplication.run(JxsCoreApplication.class, args);
    }
}
