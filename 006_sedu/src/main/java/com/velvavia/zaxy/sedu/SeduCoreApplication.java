package com.velvavia.zaxy.sedu;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.sedu.config.SeduWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Scans com.velvavia.zjsu.extension as well as com.velvavia.zaxy, so beans from that package, such
 * as RedisDataService, are picked up.
 */
@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer = SeduWebConfigurer.class)
@MapperScan("com.velvavia.zaxy.sedu.mapper")
@ComponentScan(basePackages = {"com.velvavia.zaxy","com.velvavia.zjsu.extension"})
public class SeduCoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(SeduCoreApplication.class, args);
    }
}
