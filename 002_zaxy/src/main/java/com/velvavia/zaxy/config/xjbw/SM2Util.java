/*
 * Holds the sm2p256v1 curve and domain parameters, built once when the class loads, and uses them
 * with BouncyCastle's SM2 engine and signer. Encryption and decryption both fix the C1C3C2 layout,
 * so a peer must use that same order to read or produce ciphertext.
 */
package com.velvavia.zaxy.config.xjbw;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECCurve;

import java.security.SecureRandom;

/**
 * SM2 on the sm2p256v1 curve: encryption (C1C3C2) and signature.
 */
public class SM2Util extends GMBaseUtil {
    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    public static final ECCurve CURVE = X9.getCurve();
    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(CURVE, X9.getG(), X9.getN(), X9.getH());

    public static byte[] encrypt(ECPublicKeyParameters pubKey, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // A fresh SecureRandom per call gives a new ephemeral point, so the same plaintext
        // encrypts differently each time.
        engine.init(true, new ParametersWithRandom(pubKey, new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(ECPrivateKeyParameters priKey, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, priKey);
        // Throws InvalidCipherTextException when the ciphertext fails the engine's C3 hash check.
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] sign(ECPrivateKeyParameters priKey, byte[] data) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        // Signatures are randomised, and no user ID is passed, so the signer's default ID applies;
        // a verifier must use that same default ID.
        signer.init(true, new ParametersWithRandom(priKey, new SecureRandom()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public static boolean verify(ECPublicKeyParameters pubKey, byte[] data, byte[] sign) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, pubKey);
        signer.update(data, 0, data.length);
        return signer.verifySignature(sign);
    }
}
