// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.service;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import org.springframework.data.redis.core.StringRedisTemplate;

import java.util.concurrent.TimeUnit;

/** Stand-in for the missing shared framework: a small cache on Redis; timeouts are in seconds. */
public class TsCacheService {
    private static final String PREFIX = "velvavia:cache:";
    private static final String CAPTCHA = "velvavia:captcha:";
    private static final long DEFAULT_SECONDS = 300;
    private static TsCacheService instance;

    private final StringRedisTemplate redis;

    public TsCacheService(StringRedisTemplate redis) {
        this.redis = redis;
        instance = this;
    }

    public static TsCacheService of() {
        return instance;
    }

    public String get(String key) {
        return redis.opsForValue().get(PREFIX + key);
    }

    public void put(String key, String value) {
        put(key, value, DEFAULT_SECONDS);
    }

    public void put(String key, String value, long timeout) {
        redis.opsForValue().set(PREFIX + key, value, timeout, TimeUnit.SECONDS);
    }

    /** Keeps an issued captcha code for five minutes. */
    public void putCaptcha(String code) {
        redis.opsForValue().set(CAPTCHA + code.toLowerCase(), "1", DEFAULT_SECONDS, TimeUnit.SECONDS);
    }

    /** Throws unless the code was issued and not used yet; a good code is used up. */
    public void verifyCaptcha(String code) {
        Boolean known = StrUtil.isNotBlank(code) && Boolean.TRUE.equals(redis.delete(CAPTCHA + code.toLowerCase()));
        Validator.validateTrue(known, "验证码错误或已过期");
    }
}
