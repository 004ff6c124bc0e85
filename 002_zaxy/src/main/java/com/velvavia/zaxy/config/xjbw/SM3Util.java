/*
 * Hashes a whole byte array with BouncyCastle's SM3Digest in one update and returns a new array
 * sized by getDigestSize().
 */
package com.velvavia.zaxy.config.xjbw;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 digest.
 */
public class SM3Util extends GMBaseUtil {
    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
