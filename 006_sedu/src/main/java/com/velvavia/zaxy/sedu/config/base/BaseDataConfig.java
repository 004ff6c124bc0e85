/*
 * Empty Spring configuration class that declares no beans or settings.
 */
package com.velvavia.zaxy.sedu.config.base;

import org.springframework.context.annotation.Configuration;

@Configuration
public class BaseDataConfig {
}
