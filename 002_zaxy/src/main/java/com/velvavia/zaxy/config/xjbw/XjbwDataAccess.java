/*
 * Sends one encrypted request to the data-access service and returns its decrypted answer as a
 * JSON string. dataAccess encrypts and signs the content through XjbwEncryptDecrypt, adds the
 * routing fields, posts the envelope with HttpsUtil, then decrypts the reply and wraps it as
 * message plus secureCode. Failures along the way are returned as strings instead of thrown, so
 * callers must inspect the text. isJson decides which replies are envelopes worth decrypting.
 */
package com.velvavia.zaxy.config.xjbw;

import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * @description: 新金百旺场景数据接入
 */

public class XjbwDataAccess {

    /**
     * 新金百旺场景数据接入
     *
     * @param url               请求金赋服务端URL
     * @param companyPriKey     企业私钥
     * @param platFormPubKey    金赋提供公钥
     * @param content           待加密报文
     * @param accessType        接入方式
     * @param enterpriseCode    企业代码
     * @param thirdPlatformCode 第三方平台代码
     * @param reqMsgId          请求流水号
     * @param businessCode      业务指标代码
     * @param productCode       产品代码
     * @param contentType       Content-Type
     * @return jsonObject.toJSONString()
     */
    public static String dataAccess(String url, String companyPriKey, String platFormPubKey, String content, String accessType, String enterpriseCode, String thirdPlatformCode, String reqMsgId, String businessCode, String productCode, String contentType) {
        EncryptEntity encryptEntity;
        try {
            // Encryption runs before the access type check, so a bad key is reported ahead of a
            // missing access type.
            encryptEntity = XjbwEncryptDecrypt.encryptContent(content, platFormPubKey, companyPriKey);
        } catch (Exception e) {
            LogFactory.get().info("请求报文加密失败！" + e.getMessage(), e);
            return "{\"secureCode\":\"0001\",\"message\":\"请求报文加密失败！\"}";
        }
        // Null and empty access types are rejected with the same secureCode 0001 error shape as
        // the encryption failure.
        if (accessType == null || "".equals(accessType)) {
            return "{\"secureCode\":\"0001\",\"message\":\"接入方式有误，请检查！\"}";
        }
        encryptEntity.setAccessType(accessType);
        encryptEntity.setProductCode(productCode);
        encryptEntity.setEnterpriseCode(enterpriseCode);
        encryptEntity.setThirdPlatformCode(thirdPlatformCode);
        encryptEntity.setReqMsgId(reqMsgId);
        encryptEntity.setBusinessCode(businessCode);
        // Serialized only after every field is set, and the JSONField ordinals keep the keys in a
        // fixed order.
        String encrypt = JSONObject.toJSONString(encryptEntity);
        String response;
        try {
            String requestContentType;
            // Maps the code to a header value: 1 gives JSON, 2 gives XML, and any other value,
            // including null, falls back to plain text.
            if ("1".equals(contentType)) {
                requestContentType = "application/json";
            } else if ("2".equals(contentType)) {
                requestContentType = "application/XML";
            } else {
                requestContentType = "text/plain";
            }
            Map<String, String> resultMsg = HttpsUtil.requestPost(url, encrypt, requestContentType);
            response = resultMsg.get("result");
            // A non-200 status returns the raw result body without decryption or wrapping.
            if (!"200".equals(resultMsg.get("code"))) {
                return response;
            }
        } catch (Exception e) {
            // toJSONString on a String yields a quoted JSON string, not an object, so this error
            // carries no secureCode field.
            return JSONObject.toJSONString("发送HTTP请求异常：" + e);
        }
        // A 200 reply that is not JSON is passed through as is, since it cannot hold an envelope.
        if (!isJson(response)) {
            return response;
        }
        JSONObject parseObject = JSONObject.parseObject(response);
        EncryptEntity encryptEntity2 = JSONObject.toJavaObject(parseObject, EncryptEntity.class);
        String resultContent;

        // 开始解密返回的报文
        try {
            resultContent = XjbwEncryptDecrypt.decryptContent(encryptEntity2, platFormPubKey, companyPriKey);
        } catch (Exception e) {
            LogFactory.get().info("返回报文解密失败！" + e.getMessage(), e);
            return "{\"secureCode\":\"0001\",\"message\":\"返回报文解密失败！\"}";
        }
        // 给JSONObject组装
        JSONObject jsonObject = new JSONObject();
        // Decrypted JSON is nested as an object, and any other text is stored as a plain string.
        if (isJson(resultContent)) {
            JSONObject resultJson = JSONObject.parseObject(resultContent);
            jsonObject.put("message", resultJson);
        } else {
            jsonObject.put("message", resultContent);
        }
        // The success test runs on the raw encrypted reply, not the decrypted message. The closing
        // quote makes the match exact: resCode 0 gives 0000, while resCode 01 or a spaced form
        // with a blank after the colon gives 0001.
        String judge = "\"resCode\":\"0\"";
        if (response.contains(judge)) {
            jsonObject.put("secureCode", "0000");
        } else {
            jsonObject.put("secureCode", "0001");
        }
        return jsonObject.toJSONString();
    }

    /**
     * 判断String是否为Json字符串的方法
     *
     * @param json json
     * @return boolean
     */
    static boolean isJson(String json) {
        // Any text that fastjson can parse counts as JSON, and the parsed value itself is
        // discarded.
        try {
            JSONObject.parse(json);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
