/*
 * Static helpers that build string identifiers and six-digit numeric codes.
 */
package com.velvavia.zaxy.utils;

import cn.hutool.core.lang.generator.SnowflakeGenerator;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class IdsUtils {

    // 共享的Snowflake ID生成器，保证同一毫秒内的ID不重复
    private static final SnowflakeGenerator SNOWFLAKE_GENERATOR = new SnowflakeGenerator(1, 1);

    private static final SecureRandom RANDOM = new SecureRandom();

    private IdsUtils(){}

    public static String generatorSnowId(){
        // 生成Snowflake ID
        Long snowId = SNOWFLAKE_GENERATOR.next();

        LocalDateTime currentDate = LocalDateTime.now();

        // 将Snowflake ID 与日期组合
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
        String datePart = currentDate.format(formatter);

        // The ID is a 12-digit minute-precision timestamp followed by the Snowflake value. The
        // total length depends on how many digits the Snowflake value has.
        String combinedId = datePart + snowId;

        System.out.println("Id-->" + combinedId);

        return  combinedId;
    }


    /**
     * nextInt(900000) returns a value from 0 to 899999, so the code is always from 100000 to
     * 999999.
     */
    public static String generateVerificationCode() {
        // 生成一个六位数的验证码
        int code = 100000 + RANDOM.nextInt(900000);
        return String.valueOf(code);
    }

}
