/*
 * Registers the BouncyCastle JCE provider once, in a static block run when the class is first
 * initialized.
 */
package com.velvavia.zaxy.config.xjbw;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @description: 国密基础信息util
 */

public class GMBaseUtil {
    static {
        Security.addProvider(new BouncyCastleProvider());
    }
}
