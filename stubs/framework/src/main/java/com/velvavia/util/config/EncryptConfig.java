// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.config;

import cn.hutool.core.lang.Validator;
import cn.hutool.crypto.digest.BCrypt;

/** Stand-in for the missing shared framework: password hashing (BCrypt). */
public class EncryptConfig {
    public String passwdCreate(String password, String salt) {
        return BCrypt.hashpw(password + salt);
    }

    /** Throws ValidateException when the password does not match the stored hash. */
    public void passwdVerify(String password, String stored) {
        boolean ok;
        try {
            ok = BCrypt.checkpw(password, stored);
        } catch (RuntimeException e) {
            ok = false;
        }
        Validator.validateTrue(ok, "密码错误");
    }
}
