/*
 * Registers StringTrimConverter in Spring MVC's formatter registry, the registry that request data
 * binding uses for String-to-String conversions.
 */
package com.velvavia.zaxy.vehicle.config;

import cn.hutool.core.util.StrUtil;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {
    @Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(new StringTrimConverter());
    }

    /**
     * 自定义转换器实现字符串自动去除空格功能
     */
    public static class StringTrimConverter implements Converter<String, String> {

        @Override
        public String convert(String source) {
            // A null input passes through unchanged, and StrUtil.trim strips surrounding
            // whitespace, so " A123 " becomes "A123".
            return source == null ? null : StrUtil.trim(source);
        }

    }
}
