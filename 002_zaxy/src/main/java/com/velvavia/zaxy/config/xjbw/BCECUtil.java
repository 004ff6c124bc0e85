/*
 * Builds SM2 public key parameters from the x and y coordinates of a point on a caller-supplied
 * curve, given either as hex or as numbers.
 */
package com.velvavia.zaxy.config.xjbw;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

import java.math.BigInteger;

/**
 * EC public keys from their affine coordinates.
 */
public class BCECUtil extends GMBaseUtil {
    public static ECPublicKeyParameters createECPublicKeyParameters(String xHex, String yHex, ECCurve curve, ECDomainParameters domainParameters) {
        // Signum 1 reads the hex bytes as an unsigned number, so a coordinate whose first byte is
        // 0x80 or higher does not turn negative.
        return createECPublicKeyParameters(new BigInteger(1, ByteUtils.fromHexString(xHex)), new BigInteger(1, ByteUtils.fromHexString(yHex)), curve, domainParameters);
    }

    public static ECPublicKeyParameters createECPublicKeyParameters(BigInteger x, BigInteger y, ECCurve curve, ECDomainParameters domainParameters) {
        return new ECPublicKeyParameters(curve.createPoint(x, y), domainParameters);
    }
}
