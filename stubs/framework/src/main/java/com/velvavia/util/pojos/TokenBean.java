// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.HMac;
import cn.hutool.crypto.digest.HmacAlgorithm;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the missing shared framework: who calls. toToken() gives a URL-safe signed token
 * (Base64-URL payload, a dot, Base64-URL HMAC) that parse() reads back.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TokenBean {
    /** Signing key, set from velvavia.global.token-secret at start. */
    private static volatile String secret = "velvavia";

    private String id;
    private String roleId;
    private String extra;

    public TokenBean(String id, String roleId) {
        this.id = id;
        this.roleId = roleId;
    }

    public static void setSecret(String value) {
        secret = value;
    }

    public String toToken() {
        JSONObject payload = new JSONObject().fluentPut("id", id).fluentPut("roleId", roleId)
                .fluentPut("extra", extra).fluentPut("t", System.currentTimeMillis());
        String body = Base64.encodeUrlSafe(payload.toJSONString());
        return body + "." + sign(body);
    }

    /** The bean of a token made by toToken(), or null when it is blank, malformed or not signed by us. */
    public static TokenBean parse(String token) {
        if (StrUtil.isBlank(token) || !token.contains(".")) {
            return null;
        }
        String body = StrUtil.subBefore(token, ".", true);
        if (!sign(body).equals(StrUtil.subAfter(token, ".", true))) {
            return null;
        }
        try {
            JSONObject payload = JSON.parseObject(Base64.decodeStr(body));
            return new TokenBean(payload.getString("id"), payload.getString("roleId"), payload.getString("extra"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sign(String body) {
        byte[] mac = new HMac(HmacAlgorithm.HmacSHA256, secret.getBytes(StandardCharsets.UTF_8)).digest(body);
        return Base64.encodeUrlSafe(mac);
    }
}
