/*
 * Boots the Spring application with scheduling, transaction management and MyBatis mapper scanning
 * turned on, plugs ZaxyWebConfigurer into the web layer, and scans both this package and the zjsu
 * extension package for components.
 */
package com.velvavia.zaxy;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.config.ZaxyWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableScheduling
@MapperScan(value = "com.velvavia.zaxy.mapper")
@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer = ZaxyWebConfigurer.class)
@ComponentScan(basePackages = {"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class CoreZaxyApplication {
    public static void main(String[] args) {
        SpringApplication.run(CoreZaxyApplication.class, args);
    }
}
