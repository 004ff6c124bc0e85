/*
 * Boots the Spring application for the unvehicle service, turning on transactions and the project
 * web setup, scanning MyBatis mappers in one package and components in two package trees.
 */
package com.velvavia.zaxy.unvehicle;

import com.velvavia.web.EnableVelvaviaWeb;
import com.velvavia.zaxy.unvehicle.config.UnVehicleWebConfigurer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@EnableVelvaviaWeb(webConfigurer = UnVehicleWebConfigurer.class)
@MapperScan({"com.velvavia.zaxy.unvehicle.mapper"})
@ComponentScan({"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class UnvehicleCoreApplication {

    public static void main(String[] args) {
        SpringApplication.run(UnvehicleCoreApplication.class, args);
    }
}
