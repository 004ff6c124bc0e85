package com.velvavia.zaxy.utils;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;

/**
 * AES of the monthly-pass login: the phone number travels encrypted (hex) as the token id. The key
 * is the setting velvavia.monthly.aes-key, read at start.
 */
@Component
public class AesUtils {

    private static AES AES;

    @Value("${velvavia.monthly.aes-key}")
    public void setKey(String key) {
        AES = SecureUtil.aes(key.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(String content) throws Exception {
        return AES.encryptHex(content);
    }

    public static String decrypt(String content) throws Exception {
        return AES.decryptStr(content);
    }
}
