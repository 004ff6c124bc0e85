/*
 * Boots the alarm service with Spring Boot, enabling transactions and the platform web layer
 * configured by AlarmWebConfigurer, registering MyBatis mappers from the mapper package and
 * scanning components in both listed package trees.
 */
package com.velvavia.zaxy.alarm;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.alarm.config.AlarmWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer = AlarmWebConfigurer.class)
@MapperScan("com.velvavia.zaxy.alarm.mapper")
@ComponentScan(basePackages = {"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class AlarmCoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(AlarmCoreApplication.class, args);
    }
}
