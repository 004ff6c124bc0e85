/*
 * Holds the encrypted request or response envelope exchanged with the data-access service.
 * XjbwEncryptDecrypt.encryptContent fills the key ciphertext, data ciphertext and signature, and
 * XjbwDataAccess.dataAccess adds the routing fields before serializing the object with fastjson.
 * The JSONField ordinals fix the output key order from encryptData through businessCode. On the
 * way back, a parsed response is mapped into this class, and decryptContent reads only the three
 * cryptographic fields.
 */
package com.velvavia.zaxy.config.xjbw;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @description: 加密对象封装
 */

public class EncryptEntity {
    //报文密文
    @JSONField(ordinal = 1)
    private String encryptData;
    //秘钥密文
    @JSONField(ordinal = 2)
    private String encryptKey;
    //接入方式
    @JSONField(ordinal = 3)
    private String accessType;
    //产品代码
    @JSONField(ordinal = 4)
    private String productCode;
    //企业代码
    @JSONField(ordinal = 5)
    private String enterpriseCode;
    //第三方平台代码
    @JSONField(ordinal = 6)
    private String thirdPlatformCode;
    //签名数据
    @JSONField(ordinal = 7)
    private String signData;
    //请求流水号
    @JSONField(ordinal = 8)
    private String reqMsgId;
    //业务指标代码
    @JSONField(ordinal = 9)
    private String businessCode;

    /**
     * Base64 text of the SM4-encrypted content, decoded before decryption.
     */
    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    /**
     * Base64 text of the SM4 key, which is itself encrypted with SM2.
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getThirdPlatformCode() {
        return thirdPlatformCode;
    }

    public void setThirdPlatformCode(String thirdPlatformCode) {
        this.thirdPlatformCode = thirdPlatformCode;
    }

    /**
     * Base64 SM2 signature computed over the SM3 hash of the plaintext.
     */
    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getReqMsgId() {
        return reqMsgId;
    }

    public void setReqMsgId(String reqMsgId) {
        this.reqMsgId = reqMsgId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }
}
