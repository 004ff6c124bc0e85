/*
 * Thin wrapper over the JDK's basic Base64 codec; decode throws IllegalArgumentException on text
 * outside its alphabet.
 */
package com.velvavia.zaxy.config.xjbw;

import java.util.Base64;

/**
 * Standard Base64.
 */
public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
