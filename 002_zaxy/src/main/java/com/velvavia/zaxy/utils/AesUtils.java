package com.velvavia.zaxy.utils;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

/**
 * AES of the monthly-pass login: the phone number travels encrypted (hex) as the token id.
 */
public class AesUtils {

    private static final AES AES = SecureUtil.aes("vfee-monthly-key".getBytes(StandardCharsets.UTF_8));

    public static String encrypt(String content) throws Exception {
        return AES.encryptHex(content);
    }

    public static String decrypt(String content) throws Exception {
        return AES.decryptStr(content);
    }
}
