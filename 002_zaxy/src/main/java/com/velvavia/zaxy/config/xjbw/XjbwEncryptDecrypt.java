/*
 * Implements the hybrid SM2/SM3/SM4 scheme used for the envelope. Encryption makes a fresh SM4 key
 * per call and encrypts the content with it. It then encrypts that key under the platform's SM2
 * public key and signs the SM3 hash of the content with the enterprise private key. Decryption
 * reverses this with the same two keys and verifies the platform's signature. Both methods expect
 * the private key as hex, and the public key as at least 128 hex characters: the first 64 give x
 * and the next 64 give y.
 */
package com.velvavia.zaxy.config.xjbw;

import cn.hutool.log.LogFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

/**
 * @description: 新金百旺加密解密
 */
public class XjbwEncryptDecrypt {

    /**
     * 数据加密方法
     *
     * @param contentData     待加密数据
     * @param platFormPubKey  商密提供的百旺仓公钥
     * @param enterPrisePriKey 企业私钥
     * @return EncryptEntity 对象
     * @throws Exception EncryptEntity Exception
     */
    public static EncryptEntity encryptContent(String contentData, String platFormPubKey, String enterPrisePriKey) throws Exception {
        // 日志记录加密前报文
        LogFactory.get().info("加密前请求报文 " + contentData);
        // 生成SM4秘钥
        byte[] aesKey = SM4Util.generateKey();
        // The private key hex below is read as an unsigned number, so a leading byte of 0x80 or
        // above does not turn it negative.
        EncryptEntity encryptEntity = new EncryptEntity();
        // 加载企业私钥
        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(new BigInteger(1, ByteUtils.fromHexString(enterPrisePriKey)), SM2Util.DOMAIN_PARAMS);
        // 加载商密提供的百旺仓公钥
        String xHex = platFormPubKey.substring(0, 64);
        // substring throws if the public key has fewer than 128 characters, and any characters
        // past 128 are ignored.
        String yHex = platFormPubKey.substring(64, 128);
        // Here the coordinates go in as hex strings, whereas decryptContent converts them to
        // BigInteger first.
        ECPublicKeyParameters pubKey = BCECUtil.createECPublicKeyParameters(xHex, yHex, SM2Util.CURVE, SM2Util.DOMAIN_PARAMS);
        // SM2公钥加密SM4秘钥
        String encryptKey = Base64Utils.encode(SM2Util.encrypt(pubKey, aesKey));
        // SM4加密
        String encryptData = Base64Utils.encode(SM4Util.encrypt_Ecb_Padding(aesKey, contentData.getBytes(StandardCharsets.UTF_8)));
        // 签名
        String signData = Base64Utils.encode(SM2Util.sign(priKey, SM3Util.hash(contentData.getBytes(StandardCharsets.UTF_8))));
        // Only these three fields are filled here; the caller adds the routing fields.
        encryptEntity.setEncryptKey(encryptKey);
        encryptEntity.setEncryptData(encryptData);
        encryptEntity.setSignData(signData);
        return encryptEntity;
    }

    /**
     * 数据解密方法
     *
     * @param encryptEntity    返回报文
     * @param platFormPubKey  商密提供的百旺仓公钥
     * @param enterPrisePriKey 企业私钥
     * @return String 解密后的报文
     * @throws Exception EncryptEntity Exception
     */
    public static String decryptContent(EncryptEntity encryptEntity, String platFormPubKey, String enterPrisePriKey) throws Exception {
        // Stays empty when signature verification fails, so such a reply comes back empty rather
        // than as an exception.
        String result = "";
        // 加载企业私钥
        ECPrivateKeyParameters companyPriKey = new ECPrivateKeyParameters(new BigInteger(1, ByteUtils.fromHexString(enterPrisePriKey)), SM2Util.DOMAIN_PARAMS);
        // 加载商密提供的百旺仓公钥
        BigInteger xHex = new BigInteger(1, ByteUtils.fromHexString(platFormPubKey.substring(0, 64)));
        BigInteger yHex = new BigInteger(1, ByteUtils.fromHexString(platFormPubKey.substring(64, 128)));
        ECPublicKeyParameters cooperatorPubKey = BCECUtil.createECPublicKeyParameters(xHex, yHex, SM2Util.CURVE, SM2Util.DOMAIN_PARAMS);
        // 根据公钥密文、密文加密数据、签名数据进行解密
        byte[] encryptKey = Base64Utils.decode(encryptEntity.getEncryptKey());
        byte[] encryptData = Base64Utils.decode(encryptEntity.getEncryptData());
        byte[] signData = Base64Utils.decode(encryptEntity.getSignData());
        // The SM4 key is recovered with the enterprise private key, because the sender encrypted
        // it under the matching public key.
        byte[] companySm4Key = SM2Util.decrypt(companyPriKey, encryptKey);
        // The decrypted bytes are then hashed with SM3 and checked against signData using the
        // platform public key, mirroring the signing step in encryptContent.
        byte[] data = SM4Util.decrypt_Ecb_Padding(companySm4Key, encryptData);
        // 数字签名防篡改验签
        if (SM2Util.verify(cooperatorPubKey, SM3Util.hash(data), signData)) {
            // Decoded as UTF-8, the same charset encryptContent uses for its input.
            result = new String(data, StandardCharsets.UTF_8);
        }
        LogFactory.get().info("解密后响应报文 " + result);
        return result;
    }
}
