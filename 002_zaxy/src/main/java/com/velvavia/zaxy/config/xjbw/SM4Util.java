/*
 * Runs SM4 through JCA lookups of the "BC" provider, which must already be registered with
 * Security or getInstance throws. generateKey returns a random 128-bit key, and both public cipher
 * methods share ecb, differing only in the Cipher mode they pass.
 */
package com.velvavia.zaxy.config.xjbw;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import java.security.SecureRandom;

/**
 * SM4 (128 bit key), ECB with PKCS5 padding, through the BouncyCastle provider.
 */
public class SM4Util extends GMBaseUtil {
    private static final String ALGORITHM = "SM4";
    private static final String ECB_PADDING = "SM4/ECB/PKCS5Padding";

    public static byte[] generateKey() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM, "BC");
        kg.init(128, new SecureRandom());
        return kg.generateKey().getEncoded();
    }

    public static byte[] encrypt_Ecb_Padding(byte[] key, byte[] data) throws Exception {
        return ecb(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt_Ecb_Padding(byte[] key, byte[] data) throws Exception {
        return ecb(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * A fresh Cipher per call shares no state between callers; bad padding on decrypt, or a key of
     * the wrong length, makes doFinal or init throw instead of returning bytes.
     */
    private static byte[] ecb(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB_PADDING, "BC");
        cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
