/*
 * Starts the vehicle service with Spring Boot and EnableVelvaviaWeb, scanning MyBatis mappers in
 * com.velvavia.zaxy.vehicle.mapper and components under com.velvavia.zaxy and
 * com.velvavia.zjsu.extension.
 */
package com.velvavia.zaxy.vehicle;

import com.velvavia.web.EnableVelvaviaWeb;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.ComponentScan;

@EnableVelvaviaWeb
@MapperScan("com.velvavia.zaxy.vehicle.mapper")
@ComponentScan(basePackages = {"com.velvavia.zaxy", "com.velvavia.zjsu.extension"})
public class VehicleCoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(VehicleCoreApplication.class, args);
    }
}
